/*
 * Handles the final reply for a phone number change by toasting msg on either outcome. When done
 * is true, TelChange returns RESULT_OK with the text of the new_tel field and then finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvanix.gold.R;
import com.welvanix.mine.TelChange;

import org.json.JSONException;
import org.json.JSONObject;

public class TelChangeFinishCallback implements ResponseCallback {

	final TelChange change;
	
	public TelChangeFinishCallback(TelChange change) {
		this.change = change;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
				// PropertyMineinfo shows the new number from "tel1" (request 501).
				change.setResult(Activity.RESULT_OK, new Intent().putExtra("tel1",
						((EditText) change.findViewById(R.id.new_tel)).getText().toString()));
				// finish comes after setResult so that the result reaches the calling activity.
				change.finish();
			} else {
				AppUtils.showToast(TelChange.getActivity(change), json.getString("msg"));
			}
		} catch (JSONException e) {
			// A JSON error is reported and the screen stays open.
			AppUtils.reportException(TelChange.getActivity(change),e);
		}
	}

}
