/*
 * Handles the server reply to a MyHouseBinded request by parsing it as JSON and toasting its msg
 * on either outcome. When done is true, it also finishes the screen, opens MyCity and sets the
 * application's reflash flag.
 */
package unnamed;

import android.content.Intent;

import com.welvanix.mine.MyCity;
import com.welvanix.mine.MyHouseBinded;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BindedFinishCallback implements ResponseCallback {

	final MyHouseBinded binded;
	
	public BindedFinishCallback(MyHouseBinded binded) {
		this.binded = binded;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(binded, json.getString("msg").toString());
				binded.finish();
				Intent intent = new Intent(binded, MyCity.class);
				binded.startActivity(intent);
				WelvanixApplication application = (WelvanixApplication) binded.getApplication();
				// The flag is set only on success, after MyCity starts. A JSON error skips every
				// step and only prints the stack trace.
				application.setReflash(true);
			} else {
				AppUtils.showToast(binded, json.getString("msg").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
