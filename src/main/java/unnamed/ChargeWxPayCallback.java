/*
 * Handles the server reply to a WeChat charge request. It reads the order fields from the reply's
 * "msg" object, fills a PayReq and hands it to the WeChat API held by the launching listener's
 * activity. The order number is also kept on the application singleton. The loading dialog is
 * closed on every path through callback.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvanix.push.WelvanixApplication;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调
 */
class ChargeWxPayCallback implements ResponseCallback {
    final WeixinPayClickListener payLauncher;

    ChargeWxPayCallback(WeixinPayClickListener payLauncher) {
        this.payLauncher = payLauncher;
    }

    /**
     * Builds a WeChat PayReq from the server's "msg" object. A missing key throws JSONException,
     * which closes the loading dialog and shows a failure toast.
     */
    @Override
    public void callback(String back) {
        try {
            Log.e("back", back);
            JSONObject obj = new JSONObject(back).getJSONObject("msg");
            PayReq req = new PayReq();
            // 微信开放平台上注册应用的AppId
            req.appId = "YOUR_WECHAT_APP_ID";
            // Stored before sendReq, so the order number is kept even when WeChat cannot be
            // started.
            WelvanixApplication.getInstance().setWx_pay_number(obj.getString("out_trade_no"));
            req.partnerId = obj.getString("mch_id");// 商户号
            req.prepayId = obj.getString("prepay_id");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = obj.getString("nonce_str");
            req.timeStamp = obj.getString("timeStamp");
            req.sign = obj.getString("sign");
            // When sendReq returns false, the charge activity stays open with a prompt to install
            // WeChat and try again. When it returns true, the activity is closed.
            boolean isPay = payLauncher.pay.wxApi.sendReq(req);
            Log.e("cgargepay", isPay + "");
            if (!isPay) {
                Toast.makeText(payLauncher.pay, "请安装微信后重试！", Toast.LENGTH_LONG).show();
                AppUtils.dismissLoadingDialog();
            } else {
                AppUtils.dismissLoadingDialog();
                payLauncher.pay.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.dismissLoadingDialog();
            Toast.makeText(payLauncher.pay, "支付失败，请重试！", Toast.LENGTH_LONG).show();
        }
    }
}
