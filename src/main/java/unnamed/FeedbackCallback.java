package unnamed;

import com.welvanix.mine.MyFeedback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's msg for a sent feedback and closes the form when done.
 */
public class FeedbackCallback implements ResponseCallback {

	final MyFeedback activity;

	public FeedbackCallback(MyFeedback activity) {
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
