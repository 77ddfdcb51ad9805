/*
 * Handles the send reply: dismisses the loading dialog first, then shows a fixed success toast and
 * closes the screen when done is true, or shows the server's msg otherwise. Parse errors go to the
 * app's exception reporter.
 */
package unnamed;

import com.welvanix.store.SendMsm;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsmResultCallback implements ResultCallback{
	final SendMsm activity;
	public SendMsmResultCallback(SendMsm activity){
		this.activity = activity;
	}
	public void callback(String b) {
		try {
			AppUtils.dismissLoadingDialog();
			JSONObject obj = new JSONObject(b);
			if (obj.getBoolean("done")) {
				AppUtils.showToast(activity, "发送成功");
				activity.finish();
			} else {
				AppUtils.showToast(activity, obj.getString("msg"));
			}
		} catch (JSONException ex) {
			AppUtils.reportException(activity, ex);
		}
	}
}
