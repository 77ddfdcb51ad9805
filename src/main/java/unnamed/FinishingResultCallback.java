/*
 * Handles a server reply for the property info screen: parses the JSON, shows its msg field as a
 * toast either way, and closes the activity only when done is true. Malformed JSON or missing
 * fields are only logged, and no toast appears.
 */
package unnamed;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishingResultCallback implements ResultCallback{
	final SetPropertyInfoSecond activity;
	
	public FinishingResultCallback(SetPropertyInfoSecond activity) {
		this.activity = activity;
	}
	public void callback(String b) {
		try{
			JSONObject obj = new JSONObject(b);
			if(obj.getBoolean("done")){
				AppUtils.showToast(SetPropertyInfoSecond.getActivity(activity),
						obj.getString("msg").toString());
				activity.finish();
			}
			else{
				AppUtils.showToast(SetPropertyInfoSecond.getActivity(activity),
						obj.getString("msg").toString());
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
	}
}
