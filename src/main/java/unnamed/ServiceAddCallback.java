/*
 * Handles the reply to a service request from PropertyServiceAdd: success shows a "submitted,
 * awaiting review" toast and closes the screen, and refusal shows the server's "msg".
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyServiceAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAddCallback implements ResultCallback {

	final PropertyServiceAdd add;
	public ServiceAddCallback(PropertyServiceAdd add){
		this.add = add;
	}
	
	@Override
	public void callback(String result) {
		boolean done;
		try {
			JSONObject object = new JSONObject(result);
			done = object.getBoolean("done");
			if (done) {
				AppUtils.showToast(add, "提交成功，请静候物业审核");
				add.finish();
			} else {
				AppUtils.showToast(add, object.getString("msg").toString());
			}
		} catch (JSONException e) {
			// A malformed response is reported as a failed submission.
			AppUtils.showToast(add, "提交失败，请稍后重试");
		}
		// Placed after the try, so the loading dialog closes on success, on a server refusal and
		// on malformed JSON alike.
		AppUtils.dismissLoadingDialog();
	}

}
