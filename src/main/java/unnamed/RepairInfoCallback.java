/*
 * Handles the reply to an update sent from PropertyRepairInfo: the server's "msg" is shown either
 * way, and a true "done" also closes the screen.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyRepairInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairInfoCallback implements ResultCallback {

	final PropertyRepairInfo info;
	public RepairInfoCallback(PropertyRepairInfo info){
		this.info = info;
	}
	
	@Override
	public void callback(String result) {
		try {
			JSONObject object = new JSONObject(result);
			boolean done = object.getBoolean("done");
			if (done) {
				AppUtils.showToast(info, object.getString("msg").toString());
				info.finish();
			} else {
				AppUtils.showToast(info, object.getString("msg").toString());
			}
		} catch (JSONException e) {
			// Malformed JSON shows a fixed "repair submission failed, try again later" toast and
			// is reported, and the screen stays open.
			AppUtils.showToast(info, "报修提交失败，请稍后再试！");
			AppUtils.reportException(info, e);
		}
	}

}
