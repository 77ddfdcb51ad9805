package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import unnamed.MoneyPayBrowserClickListener;
import unnamed.MoneyPayCheckRunnable;
import unnamed.MoneyPayCloseClickListener;
import unnamed.MoneyPayHandler;
import unnamed.MoneyPayPayClickListener;
import unnamed.MoneyPayQueryRunnable;

/**
 * Pays a laundry order (extra order_id): by the UnionPay web page or by the Alipay client, whose
 * answer comes to MoneyPayHandler.
 */
public class MoneyPay extends Activity {
	private String orderId = "";
	private String token = "";
	private Handler handler = null;

	public static String getOrderId(MoneyPay pay) {
		return pay.orderId;
	}

	public static String getToken(MoneyPay pay) {
		return pay.token;
	}

	public static Handler getHandler(MoneyPay pay) {
		return pay.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.money_pay);
		handler = new MoneyPayHandler(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("order_id", "");
		}
		token = ((WelvanixApplication) getApplication()).getToken();
		((TextView) findViewById(R.id.order_id)).setText("订单编号：" + orderId);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new MoneyPayCloseClickListener(this));
		((Button) findViewById(R.id.union_pay)).setOnClickListener(new MoneyPayBrowserClickListener(this));
		((Button) findViewById(R.id.alipay)).setOnClickListener(new MoneyPayPayClickListener(this));
	}

	/** Pays the order with the Alipay client; the answer comes to the handler as message 1. */
	public void payAlipay(View v) {
		new Thread(new MoneyPayQueryRunnable(this, orderId)).start();
	}

	/** The Alipay client's account check; the answer comes to the handler as message 2. */
	public void check(View v) {
		new Thread(new MoneyPayCheckRunnable(this)).start();
	}
}
