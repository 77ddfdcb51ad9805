package unnamed;

import com.welvanix.mine.InfoChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's msg for a changed real name and closes the screen when done.
 */
public class InfoChangeCallback implements ResponseCallback {

	final InfoChange activity;

	public InfoChangeCallback(InfoChange activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String result) {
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
