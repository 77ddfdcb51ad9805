/*
 * Reads the reply to adding an address. Whether "done" is true or false, the server's "msg" is
 * toasted on AddAddress.instance. Only true closes the screen. A JSON failure, including a missing
 * key, shows a fixed add-failed toast and leaves the screen open.
 */
package unnamed;

import com.welvanix.washing.AddAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressResultCallback implements ResponseCallback{
	final AddAddress add;
	public AddressResultCallback(AddAddress aa){
		add=aa;
	}
	
	@Override
	public void callback(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean done = jsonObject.getBoolean("done");
			if (done == true) {
				AppUtils.showToast(AddAddress.instance,
						jsonObject.getString("msg"));
				add.finish();
			} else {
				AppUtils.showToast(AddAddress.instance,
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(AddAddress.instance,
					"添加失败，请稍后再试！");
		}
	}
}
