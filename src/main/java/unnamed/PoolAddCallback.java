/*
 * Handles the reply to creating a pool entry: a true "done" closes PropertyPoolAdd, and false
 * shows the server's "msg" as a toast.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPoolAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolAddCallback implements ResultCallback {

	final PropertyPoolAdd add;
	public PoolAddCallback(PropertyPoolAdd add){
		this.add = add;
	}
	
	@Override
	public void callback(String result) {
		try {
			JSONObject jsonResult = new JSONObject(result);
			boolean done = jsonResult.getBoolean("done");
			if(done){
				add.finish();
			}else{
				AppUtils.showToast(add.self, jsonResult.getString("msg"));
			}
			
		} catch (JSONException e) {
			// Malformed JSON is only reported, with no toast, and the screen stays open.
			AppUtils.reportException(add.self, e);
		}
		
	}

}
