/*
 * Handles the reply to a new repair request: on "done" it returns RESULT_OK with an empty Intent
 * and closes PropertyRepairAdd; otherwise it shows the server's "msg".
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.welvanix.propertyfunc.PropertyRepairAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairAddResultCallback implements ResultCallback {

	final PropertyRepairAdd add;
	public RepairAddResultCallback(PropertyRepairAdd add){
		this.add = add;
	}
	@Override
	public void callback(String result) {
		try {
			JSONObject object = new JSONObject(result);
			boolean done = object.getBoolean("done");
			if(done){
				Intent intent = new Intent();
				// The result is set before finish so the screen that opened this one receives it.
				add.setResult(Activity.RESULT_OK, intent);
				add.finish();
			}else{
				AppUtils.showToast(add, object.getString("msg"));
			}
		} catch (JSONException e) {
			// JSON errors are only reported, and the screen stays open.
			AppUtils.reportException(add, e);
		}

	}

}
