/*
 * Bill payment screen. It reads the bill ids, amount and property name from the extras, shows
 * them, and offers WeChat through WxPayClickListener or Alipay. Alipay takes two steps:
 * requestAlipay posts the amount, a fixed body and an attach string through PostRequest with
 * PayCallback. handlePayInfo then reads the JSON reply and either starts PayQueryTask with the
 * signed order or shows the server's message. A static instance, the handler and the accessors
 * expose this screen to its helper classes.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.MessageDialog2;
import unnamed.PayCallback;
import unnamed.PayQueryTask;
import unnamed.PayReplyListener;
import unnamed.PayResultHandler;
import unnamed.PostRequest;
import unnamed.WxPayClickListener;

/**
 * Pays the unpaid property bills: extras order_id (the server's ids), total_fee (yuan), plot_name
 * and orderid (bill ids joined by "A"). WeChat goes through WxPayClickListener; Alipay asks
 * property/index.php/PropertyAlipay/pay for the signed order (done, msg) and hands it to the
 * Alipay client.
 */
public class PropertyPay extends Activity implements View.OnClickListener {
	public static PropertyPay instance = null;
	public IWXAPI wechatApi = null;
	private String orderId = "";
	private String orderIds = "";
	private String plotName = "";
	/**
	 * Stored as a number, so requestAlipay sends a normalised amount: "12.50" is sent as "12.5"
	 * and a missing fee as "0.0".
	 */
	private Double totalFee = 0.0;
	private Handler handler = null;

	public static String getOrderId(PropertyPay pay) {
		return pay.orderId;
	}

	public static Double getTotalFee(PropertyPay pay) {
		return pay.totalFee;
	}

	public static Handler getHandler(PropertyPay pay) {
		return pay.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pay);
		// Each new PropertyPay overwrites instance, and this class never clears it.
		instance = this;
		handler = new PayResultHandler(this);
		wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wechatApi.registerApp("YOUR_WECHAT_APP_ID");
		String fee = "0";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("order_id", "");
			orderIds = extras.getString("orderid", "");
			plotName = extras.getString("plot_name", "");
			fee = extras.getString("total_fee", "0");
		}
		// A non-numeric total_fee sets the amount to 0.0, while the label below still shows the
		// raw text.
		try {
			totalFee = Double.valueOf(fee);
		} catch (Exception e) {
			totalFee = 0.0;
		}
		((TextView) findViewById(R.id.plot_name)).setText("物业名称：" + plotName);
		((TextView) findViewById(R.id.order_id)).setText("账单编号：" + orderIds.replace("A", "、"));
		((TextView) findViewById(R.id.total_money)).setText("总费用：" + fee + "元");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.weixin_pay)).setOnClickListener(new WxPayClickListener(this));
		((Button) findViewById(R.id.alipay)).setOnClickListener(this);
	}

	/** Asks the server to sign an Alipay order for these bills. */
	public void requestAlipay() {
		WelvanixApplication app = (WelvanixApplication) getApplication();
		String url = AppUtils.siteUrl + "property/index.php/PropertyAlipay/pay";
		// attach joins "1B", the user id from WelvanixApplication, "B" and order_id; user 42 with
		// order 7 gives 1B42B7. ChargePay's order numbers start with "2B" instead.
		NameValuePair[] params = { new NameValuePair("total_fee", String.valueOf(totalFee)), new NameValuePair("body", "物业缴费"),
				new NameValuePair("attach", "1B" + app.getUserId_2() + "B" + orderId) };
		AppUtils.showLoadingDialog(this, "正在提交订单...");
		new PostRequest(200, this, url, params, new PayCallback(this));
	}

	/** done: msg is the signed order for the Alipay client; otherwise msg is shown and OK closes. */
	public void handlePayInfo(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (json.getBoolean("done")) {
				// msg holds the signed order string, passed unchanged to PayQueryTask on a new
				// thread so the Alipay client call runs off the main thread.
				new Thread(new PayQueryTask(this, json.getString("msg"))).start();
			} else {
				// Otherwise msg is the server's reason, shown in a dialog whose button goes to
				// PayReplyListener.
				MessageDialog2 dialog = new MessageDialog2(this, R.style.menudialog, json.getString("msg"));
				dialog.setListener(new PayReplyListener(this));
				dialog.show();
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks done or msg, only shows a failure toast.
			AppUtils.showToast(this, "支付失败");
		}
	}

	@Override
	public void onClick(View v) {
		// Only back and alipay use this listener; the WeChat button has its own.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.alipay:
			requestAlipay();
			break;
		}
	}
}
