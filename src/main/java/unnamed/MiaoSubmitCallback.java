/*
 * Parses a submit reply and toasts its msg on MyMiao.instance. When done is true, the MyMiao
 * activity also finishes; otherwise it stays open for another try.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoSubmitCallback implements ResponseCallback {

	final MyMiao miao;
	
	public MiaoSubmitCallback(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void callback(String string) {
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				AppUtils.showToast(MyMiao.instance, json.getString("msg").toString());
				miao.finish();
			} else {
				AppUtils.showToast(MyMiao.instance, json.getString("msg").toString());
			}
		} catch (JSONException e) {
			// Missing or malformed fields are reported, not shown.
			AppUtils.reportException(MyMiao.instance,e);
		}
	}

}
