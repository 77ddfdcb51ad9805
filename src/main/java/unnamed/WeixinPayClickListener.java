/*
 * Starts a WeChat payment for the ChargePay total: after showing a loading dialog it posts the
 * fee, a fixed body text, an attach value built from the user id and the access token, and
 * ChargeWxPayCallback handles the reply.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.welvanix.propertyfunc.ChargePay;
import com.welvanix.push.WelvanixApplication;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class WeixinPayClickListener implements View.OnClickListener {
	final ChargePay pay;
	
	public WeixinPayClickListener(ChargePay pay) {
		this.pay = pay;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.showLoadingDialog(pay, "调用微信支付中...");
		WelvanixApplication app = (WelvanixApplication) pay.getApplication();
		new JSONObject();
		String attach = "2B" + app.getUserId_2();
		Log.e("attach", attach);
		// Fee is the total in cents, rounded: 12.5 becomes 1250, and rounding absorbs float error
		// such as 1.1 * 100 giving 110.00000000000001.
		NameValuePair[] params = new NameValuePair[] {
				new NameValuePair("fee", new StringBuilder(String.valueOf((int) Math.round(ChargePay.getTotalPrice(pay).doubleValue() * 100))).toString()),
				new NameValuePair("body", "物业充值"),
				new NameValuePair("attach", attach),
				new NameValuePair("accessToken", app.getToken())
		};
		new PostRequest(200,
				pay, 
				"https://www.community-app.example/property/index.php/PropertyWeixin/pay", 
				params, 
				new ChargeWxPayCallback(this));
	}
}
