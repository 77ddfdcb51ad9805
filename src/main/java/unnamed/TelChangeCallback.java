/*
 * Handles a TelChange reply by toasting msg on either outcome. When done is true, it also reveals
 * the layout for changing to the new number; otherwise the screen stays as it is.
 */
package unnamed;

import android.view.View;

import com.welvanix.mine.TelChange;

import org.json.JSONException;
import org.json.JSONObject;

public class TelChangeCallback implements ResponseCallback {

	final TelChange change;
	
	public TelChangeCallback(TelChange change) {
		this.change = change;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
				TelChange.getNewChangeLayout(change).setVisibility(View.VISIBLE);
			} else {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
			}
		} catch (JSONException e) {
			// JSON errors, such as a missing done field, are reported through the TelChange
			// activity.
			AppUtils.reportException(TelChange.getActivity(change),e);
		}
	}
	
}
