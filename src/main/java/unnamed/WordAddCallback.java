/*
 * Handles the reply to a new message from PropertyWordAdd: success shows a "message sent, await a
 * reply" toast, returns RESULT_OK and closes the screen, and refusal shows the server's "msg".
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.welvanix.propertyfunc.PropertyWordAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class WordAddCallback implements ResultCallback {

	final PropertyWordAdd add;
	public WordAddCallback(PropertyWordAdd add){
		this.add = add;
	}
	
	@Override
	public void callback(String result) {
		try {
			JSONObject object = new JSONObject(result);
			boolean done = object.getBoolean("done");
			if (done) {
				AppUtils.showToast(add, "留言成功，请静候物业给你回复");
				Intent intent = new Intent();
				add.setResult(Activity.RESULT_OK, intent);
				add.finish();
			} else {
				AppUtils.showToast(add, object.getString("msg").toString());
			}
		} catch (JSONException e) {
			// On malformed JSON, setup runs again on the activity before the error is reported.
			PropertyWordAdd.getActivity(add).setup();
			AppUtils.reportException(PropertyWordAdd.getActivity(add), e);
		}
		// This call sits outside the try, so the dialog closes after success, refusal and
		// malformed JSON alike.
		AppUtils.dismissLoadingDialog();

	}

}
