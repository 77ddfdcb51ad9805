package unnamed;

import com.welvanix.miao.MiaoTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the editTime post: msg is shown either way, only done=true closes the screen.
 */
public class EditTimeCallback implements ResultCallback {
	final MiaoTime activity;

	public EditTimeCallback(MiaoTime activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getBoolean("done")) {
				AppUtils.showToast(activity.activity, obj.getString("msg"));
				activity.finish();
			} else {
				AppUtils.showToast(activity.activity, obj.getString("msg"));
			}
		} catch (JSONException e) {
			AppUtils.reportException(activity.activity, e);
		}
	}
}
