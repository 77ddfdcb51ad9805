/*
 * Handles the reply to a nickname change by toasting msg on either outcome. When done is true, it
 * writes the name into the application's UserInfo as brand, stores that UserInfo back and finishes
 * NickChange.
 */
package unnamed;

import android.text.TextUtils;

import com.welvanix.mine.NickChange;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NickChangeCallback implements ResponseCallback {

	final NickChange change;
	
	public NickChangeCallback(NickChange change) {
		this.change = change;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(change.activity, json.getString("msg"));
				WelvanixApplication application = (WelvanixApplication)change.getApplication();
		    	UserInfo userInfo = application.getData();
		    	// If the input field is empty, change.userName is used for brand instead of the
		    	// typed text.
		    	if (!TextUtils.isEmpty(change.nameInput.getText().toString())) {
		    		userInfo.setBrand(change.nameInput.getText().toString());
				} else {
					userInfo.setBrand(change.userName);
				}
		    	// setUser saves the edited UserInfo back on the application, and this happens
		    	// before the screen finishes.
		    	application.setUser(userInfo);
				change.finish();
			} else {
				AppUtils.showToast(change.activity, json.getString("msg"));
			}
		} catch (JSONException e) {
			AppUtils.reportException(change.activity,e);
		}
	}

}
