/*
 * Handles the reply to old-number verification. When done is true, it toasts msg and reveals the
 * old-number check layout; when done is false, it shows msg in a MessageDialog2 and counts the
 * failed send.
 */
package unnamed;

import android.view.View;

import com.welvanix.gold.R;
import com.welvanix.mine.TelChange;

import org.json.JSONException;
import org.json.JSONObject;

public class TelChangeVerifyCallback implements ResponseCallback {

	final TelChange change;
	
	public TelChangeVerifyCallback(TelChange change) {
		this.change = change;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg").toString());
				TelChange.getOldCheckLayout(change).setVisibility(View.VISIBLE);
			} else {
				MessageDialog2 dialog = new MessageDialog2(TelChange.getActivity(change), R.style.menudialog, json.getString("msg").toString());
				dialog.show();
				// The old-number send counter grows by one for each failed reply; for example, 2
				// becomes 3.
				TelChange.setOldSendCount(change, TelChange.getOldSendCount(change)+1);
			}
		} catch (JSONException e) {
			// Parse errors only print a stack trace, with no toast or dialog.
			e.printStackTrace();
		}
	}

}
