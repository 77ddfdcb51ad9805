package unnamed;

import com.welvanix.mine.CodeChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's msg for a changed password and closes the screen when done.
 */
public class PasswordChangeCallback implements ResponseCallback {

	final CodeChange activity;

	public PasswordChangeCallback(CodeChange activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		try {
			JSONObject json = new JSONObject(result);
			AppUtils.showToast(activity, json.getString("msg"));
			if (json.getBoolean("done")) {
				activity.finish();
			}
		} catch (JSONException e) {
			AppUtils.reportException(activity, e);
		}
	}
}
