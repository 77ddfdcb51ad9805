package unnamed;

import com.welvanix.miao.MiaoMeterial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the editInfo post: msg is shown either way, only done=true closes the screen.
 */
public class EditInfoCallback implements ResultCallback {
	final MiaoMeterial activity;

	public EditInfoCallback(MiaoMeterial activity) {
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
