/*
 * Handles the reply to a code request for the new number. The loading dialog closes first, msg is
 * toasted, and when done is true the new-number check layout is revealed.
 */
package unnamed;

import android.view.View;

import com.welvanix.mine.TelChange;

import org.json.JSONException;
import org.json.JSONObject;

public class TelChangeCodeCallback implements ResponseCallback {

	final TelChange change;
	
	public TelChangeCodeCallback(TelChange change) {
		this.change = change;
	}

	@Override
	public void callback(String string) {
		AppUtils.dismissLoadingDialog();
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
				TelChange.getNewCheckLayout(change).setVisibility(View.VISIBLE);
			} else {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
				// A failed request increments the new-number send counter by one; for example, 0
				// becomes 1 after the first failure.
				TelChange.setNewSendCount(change, TelChange.getNewSendCount(change)+1);
			}
		} catch (JSONException e) {
			// A JSON error is reported, and neither the counter nor the layout changes.
			AppUtils.reportException(TelChange.getActivity(change),e);
		}
	}

}
