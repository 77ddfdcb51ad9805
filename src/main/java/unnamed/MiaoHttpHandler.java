/*
 * Handles a raw HTTP reply for MyMiao. On success it toasts the JSON msg and refreshes the screen;
 * on failure it toasts the msg from the error body.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MiaoHttpHandler extends HttpResponseHandler {

	final MyMiao miao;
	
	public MiaoHttpHandler(MyMiao miao) {
		this.miao = miao;
	}
	
	@Override
	public void onSuccess(int status, Header[] headers, byte[] response) {
		try {
			// new String decodes the bytes with the platform default charset before JSON parsing.
			String string = new String(response);
			JSONObject json = new JSONObject(string);
			AppUtils.showToast(MyMiao.instance, json.getString("msg").toString());
			miao.refresh();
		} catch (JSONException e) {
			// On a parse error the refresh is skipped as well, because it follows the toast inside
			// the try.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int status, Header[] headers, byte[] errResponse,
			Throwable e) {
		try {
			// The failure body is parsed the same way, so it is expected to be JSON with a msg
			// field.
			String string = new String(errResponse);
			JSONObject json = new JSONObject(string);
			AppUtils.showToast(MyMiao.instance, json.getString("msg").toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onStart(int status) {
		super.onStart(status);
	}

	
}
