/*
 * Closes the loading dialog, then toasts the server msg from a MyHouse save reply. When done is
 * true, it also finishes the screen.
 */
package unnamed;

import com.welvanix.mine.MyHouse;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseSaveCallback implements ResponseCallback {

	final MyHouse house;
	
	public HouseSaveCallback(MyHouse house) {
		this.house = house;
	}

	@Override
	public void callback(String string) {	
		AppUtils.dismissLoadingDialog();
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(house, json.getString("msg").toString());
				house.finish();
			} else {
				AppUtils.showToast(house, json.getString("msg").toString());
			}
		} catch (JSONException e) {
			// An unparseable reply shows a fixed failure toast through the static MyHouse.instance
			// instead of server text.
			AppUtils.showToast(MyHouse.instance, "绑定失败，请稍后重试！");
			e.printStackTrace();
		}
	}

}
