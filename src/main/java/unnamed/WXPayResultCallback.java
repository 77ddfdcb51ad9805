/*
 * Handles the reply to the payment-result query for WXPayEntryActivity: logs the raw reply, sets
 * the success or failure image according to done, and dismisses the loading dialog.
 */
package unnamed;

import android.util.Log;

import com.welvanix.gold.R;
import com.welvanix.gold.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayResultCallback implements ResultCallback {
	
	final WXPayEntryActivity activity;
	
	public WXPayResultCallback(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response) {
		Log.e("支付结果", response);
		try {
			JSONObject jObject = new JSONObject(response);
			// Any done value other than true, including false, shows the failure image.
			boolean flag = jObject.getBoolean("done");
			if (flag) {
				WXPayEntryActivity.getResultImage(this.activity).setImageResource(
						R.drawable.pay_success);
				AppUtils.dismissLoadingDialog();
			} else {
				WXPayEntryActivity.getResultImage(this.activity).setImageResource(
						R.drawable.pay_failed);
				AppUtils.dismissLoadingDialog();
			}
		} catch (JSONException e) {
			// With bad JSON or a missing done key, no image is set, and the loading dialog is not
			// dismissed here.
			e.printStackTrace();
		}
	}

}
