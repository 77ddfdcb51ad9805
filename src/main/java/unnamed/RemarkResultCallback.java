/*
 * Handles the reply to submitting an order remark. The server "msg" is toasted whether "done" is
 * true or false. Only true finishes the remark screen. A JSON failure, including a missing key,
 * shows a fixed submit-failed toast.
 */
package unnamed;

import com.welvanix.washing.AddOrderRemark;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkResultCallback implements ResponseCallback {
	final AddOrderRemark rem;

	public RemarkResultCallback(AddOrderRemark ar) {
		rem = ar;
	}

	@Override
	public void callback(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean done = jsonObject.getBoolean("done");
			if (done == true) {
				AppUtils.showToast(AddOrderRemark.instance,
						jsonObject.getString("msg"));
				rem.finish();
			}else {
				AppUtils.showToast(AddOrderRemark.instance,
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(AddOrderRemark.instance,
					"评论提交失败，请稍后再试！");
		
		}
	}

}
