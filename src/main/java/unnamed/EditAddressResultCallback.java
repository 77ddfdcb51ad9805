package unnamed;

import com.welvanix.washing.EditAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressResultCallback implements ResultCallback {

	final EditAddress address;

	public EditAddressResultCallback(EditAddress address) {
		this.address = address;
	}

	@Override
	public void callback(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// The server message is shown in both cases; only a true "done" closes the screen.
			// Parse errors show a generic message and leave the screen open.
			if (obj.getBoolean("done")) {
				AppUtils.showToast(EditAddress.instance, obj.getString("msg"));
				address.finish();
			} else {
				AppUtils.showToast(EditAddress.instance, obj.getString("msg"));
			}
		} catch (JSONException e) {
			AppUtils.showToast(EditAddress.instance, "修改失败，请稍后再试！");
		}
	}

}
