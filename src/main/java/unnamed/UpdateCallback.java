/*
 * Reads the update-check reply into UpdateManager. When "done" is true, it stores
 * "version.android" as the server version and "version.android_url" as the update info, then hides
 * the loading dialog. When "done" is false, it hides the dialog and shows a fixed toast. A JSON
 * failure is passed to reportException.
 */
package unnamed;

import com.welvanix.updata.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCallback implements ResponseCallback {
	final UpdateManager upm;

	public UpdateCallback(UpdateManager um) {
		this.upm = um;
	}

	@Override
	public void callback(String content) {
		try {
			JSONObject response = new JSONObject(content);
			boolean done = response.getBoolean("done");

			if (done == false) {
				AppUtils.dismissLoadingDialog();
				AppUtils.showToast(UpdateManager.getContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd");
			} else {
				JSONObject version = response.getJSONObject("version");
				String serverVersion = version.getString("android");
				UpdateManager.setServerVersion(upm, serverVersion);
				String url = version.getString("android_url");
				UpdateManager.setUpdateInfo(upm, url);
				AppUtils.dismissLoadingDialog();
			}

		} catch (JSONException e) {
			AppUtils.reportException(UpdateManager.getContext(), e);
		}
	}

}
