/*
 * Starts a WeChat property payment. It shows a loading dialog, then posts the fee, body, attach
 * string and access token. The reply goes to PropertyWxPayCallback, which closes the dialog on
 * each of its paths.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.welvanix.propertyfunc.PropertyPay;
import com.welvanix.push.WelvanixApplication;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class WxPayClickListener implements View.OnClickListener {
    final PropertyPay propertyPay;

    public WxPayClickListener(PropertyPay pay) {
        this.propertyPay = pay;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showLoadingDialog(propertyPay, "调用微信支付中...");
        WelvanixApplication app = ((WelvanixApplication) propertyPay.getApplication());
        JSONObject json = new JSONObject();
        // Joins the parts with B: user id 42 and order A7 give 1B42BA7.
        String attach = "1B" + app.getUserId_2() + "B" + PropertyPay.getOrderId(propertyPay);
        Log.e("attach", attach);
        // The fee is sent in whole cents, rounded rather than truncated. In double, 0.29 times 100
        // is 28.999999999999996, which rounds to 29 where a plain cast would give 28.
        NameValuePair[] valuePairs = {new NameValuePair("fee", (int) Math.round(PropertyPay.getTotalFee(propertyPay).doubleValue() * 100.0) + ""), new NameValuePair("body", "物业缴费"), new NameValuePair("attach", attach), new NameValuePair("accessToken", app.getToken())};
        new PostRequest(200, propertyPay, "https://www.property-service.example/property/index.php/PropertyWeixin/pay", valuePairs, new PropertyWxPayCallback(this));
    }
}
