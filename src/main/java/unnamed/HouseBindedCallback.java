/*
 * Shows the plot info on MyHouseBinded from the raw reply, then checks done. When done is false,
 * it toasts a fixed message, finishes the screen and opens MyHouse so a plot can be chosen again.
 */
package unnamed;

import com.welvanix.mine.MyHouse;
import com.welvanix.mine.MyHouseBinded;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseBindedCallback implements ResponseCallback {

	final MyHouseBinded binded;
	
	public HouseBindedCallback(MyHouseBinded binded) {
		this.binded = binded;
	}

	@Override
	public void callback(String string) {
		try {
			// This runs before the reply is parsed, so the info is shown even when done turns out
			// false.
			binded.showPlotInfo(string);
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (!done) {
				AppUtils.showToast(binded, "该小区已被删除，请重新选择小区进行绑定！");
				binded.finish();
				AppUtils.startActivityWithBundle(MyHouseBinded.instance, null, MyHouse.class);
			}
		} catch (JSONException e) {
			// A JSON error re-initializes the screen through the static instance and reports the
			// exception.
			MyHouseBinded.instance.initialize();
			AppUtils.reportException(binded,e);
		}
	}

}
