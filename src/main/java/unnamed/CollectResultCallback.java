/*
 * Reads the collect reply as JSON and toasts success when "done" is true, failure when false; "",
 * invalid JSON or a missing "done" only print a stack trace.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class CollectResultCallback implements ResultCallback {
	private final Context ctx;

	CollectResultCallback(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void callback(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("done")) {
				AppUtils.showToast(ctx, "收藏成功");
			} else {
				AppUtils.showToast(ctx, "收藏失败，请稍后重试！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
