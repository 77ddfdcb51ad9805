// Stand-in for the old Qiniu Android SDK's JSONObjectRet: the callback of an upload (progress, then a JSON answer or an error).
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	public void onProcess(long current, long total) {
	}

	public abstract void onSuccess(JSONObject response);

	public abstract void onFailure(Exception ex);
}
