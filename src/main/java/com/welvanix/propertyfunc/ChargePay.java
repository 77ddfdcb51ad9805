/*
 * Wallet top-up screen. It reads the user, amount, property name and token from the intent extras,
 * shows the name and amount, and routes the WeChat, UnionPay, Alipay and back buttons to their
 * listeners. The amount, token and handler are exposed through static accessors. onAlipayClick and
 * check each run their work on a new thread with ChargePayHandler set up to receive results.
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

import unnamed.ChargeButtonListener;
import unnamed.ChargePayClickListener;
import unnamed.ChargePayCloseListener;
import unnamed.ChargePayHandler;
import unnamed.PayCheckRunnable;
import unnamed.PayQueryRunnable;
import unnamed.WeixinPayClickListener;

/**
 * Tops up the property wallet: extras user_id, total_fee (yuan), plot_name and accessToken. Pays
 * by WeChat, by the UnionPay web page or by Alipay.
 */
public class ChargePay extends Activity {
	public IWXAPI wxApi = null;
	/**
	 * The empty defaults remain when the intent has no extras, so the labels show blanks rather
	 * than null.
	 */
	private String userId = "";
	private String totalFee = "";
	private String plotName = "";
	private String accessToken = "";
	private Handler handler = null;

	public static String getTotalFee(ChargePay pay) {
		return pay.totalFee;
	}

	/**
	 * Returns the amount as a number, with 0.0 instead of an exception for bad input: "12.5" gives
	 * 12.5 and "" gives 0.0.
	 */
	public static Double getTotalPrice(ChargePay pay) {
		try {
			return Double.valueOf(pay.totalFee);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static String getAccessToken(ChargePay pay) {
		return pay.accessToken;
	}

	public static Handler getHandler(ChargePay pay) {
		return pay.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_pay);
		// Built before any button is wired, so getHandler is non-null by the time a click arrives.
		handler = new ChargePayHandler(this);
		// The app id is registered with the WeChat API right after the API object is created,
		// before any button can use it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("user_id", "");
			totalFee = extras.getString("total_fee", "");
			plotName = extras.getString("plot_name", "");
			accessToken = extras.getString("accessToken", "");
		}
		((TextView) findViewById(R.id.plot_name)).setText("物业名称：" + plotName);
		((TextView) findViewById(R.id.total_money)).setText("充值金额：" + totalFee + "元");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new ChargePayCloseListener(this));
		((Button) findViewById(R.id.weixin_pay)).setOnClickListener(new WeixinPayClickListener(this));
		((Button) findViewById(R.id.union_pay)).setOnClickListener(new ChargeButtonListener(this));
		((Button) findViewById(R.id.alipay)).setOnClickListener(new ChargePayClickListener(this));
	}

	/** Pays the top-up with the Alipay client; the answer comes to the handler as message 1. */
	public void onAlipayClick(View v) {
		// The order number joins "2B", the user id, "B" and the current time in milliseconds; for
		// example, user 42 at time 123456 gives 2B42B123456. The time part keeps repeated taps
		// distinct.
		String orderNo = "2B" + userId + "B" + System.currentTimeMillis();
		new Thread(new PayQueryRunnable(this, orderNo)).start();
	}

	/** The Alipay client's account check; the answer comes to the handler as message 2. */
	public void check(View v) {
		new Thread(new PayCheckRunnable(this)).start();
	}
}
