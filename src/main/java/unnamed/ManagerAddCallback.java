/*
 * Handles the server reply to a ManagerAdd submission: the reply's msg is toasted either way, and
 * only on done=true the activity returns RESULT_OK and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.welvanix.miao.ManagerAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAddCallback implements ResultCallback{
	
	final ManagerAdd activity;
	
	public ManagerAddCallback(ManagerAdd activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response) {
		try {
			JSONObject ob = new JSONObject(response);
			boolean success = ob.getBoolean("done");
			if(success){
				AppUtils.showToast(activity.activity, ob.getString("msg"));
				Intent intent = new Intent();
				// The Intent carries no extras; the activity that started this one only sees
				// RESULT_OK.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}else{
				AppUtils.showToast(activity.activity, ob.getString("msg"));
			}
		} catch (JSONException e) {
			// Bad JSON or a missing done or msg key ends up here, and the activity stays open.
			AppUtils.reportException(activity.activity, e);
		}
	}

}
