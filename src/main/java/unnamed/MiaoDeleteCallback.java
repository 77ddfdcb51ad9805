/*
 * Parses a delete reply and toasts its msg on MyMiao.instance. done only selects the branch, and
 * both branches show the same toast.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoDeleteCallback implements ResponseCallback {

	final MyMiao miao;
	
	public MiaoDeleteCallback(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(MyMiao.instance, json.getString("msg"));
			} else {
				AppUtils.showToast(MyMiao.instance, json.getString("msg"));
			}
		} catch (JSONException e) {
			// A JSON error, such as a missing done or msg field, is reported rather than shown.
			AppUtils.reportException(MyMiao.instance,e);
		}
	}

}
