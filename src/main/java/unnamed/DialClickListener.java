/*
 * Opens the phone dialer with the tel field of a JSON object captured at construction, starting it
 * from the MyHouseBinded screen.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvanix.mine.MyHouseBinded;

import org.json.JSONException;
import org.json.JSONObject;

public class DialClickListener implements View.OnClickListener {

	final MyHouseBinded binded;
	private final JSONObject json;
	
	public DialClickListener(MyHouseBinded binded, JSONObject json) {
		this.binded = binded;
		this.json = json;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		try {
			// ACTION_DIAL only fills in the dialer and places no call.
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+json.getString("tel").toString()));
		} catch (JSONException e) {
			// If tel is missing, a fixed fallback number is dialed instead, and the JSONException
			// is reported through MyHouseBinded.instance.
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:0100-5550100"));
			AppUtils.reportException(MyHouseBinded.instance,e);
		}
		binded.startActivity(intent);
	}

}
