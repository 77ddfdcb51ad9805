package unnamed;

import com.welvanix.shop.ShopRemark;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopRemarkResultCallback implements ResultCallback{
	final ShopRemark activity;
	public ShopRemarkResultCallback(ShopRemark activity){
		this.activity = activity;
	}
	/**
	 * Expects "done" and "msg". The message is always shown, only success closes the screen, and
	 * bad JSON is logged and a failure toast shown.
	 */
	public void callback(String b) {
		AppUtils.dismissLoadingDialog();
		try {
			JSONObject obj = new JSONObject(b);
			if (obj.getBoolean("done")) {
				AppUtils.showToast(activity.activity, obj.getString("msg")
						.toString());
				activity.finish();
			} else {
				AppUtils.showToast(activity.activity, obj.getString("msg")
						.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(activity.activity, "评论提交失败，请稍后再试！");
		}
	}
}
