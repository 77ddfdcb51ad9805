/*
 * Runs the first registration step: the user enters a phone number, asks the server to send a
 * verification code by text or by voice, then submits that code for checking. doPost sends the
 * code request and, on success, starts the 60-second TimeCount that greys out both request
 * controls until it ends. doVertify posts the number saved by doPost together with the typed code.
 * On success it opens MainRegisterSecond with both values and closes this screen. The times
 * counter and flag together decide whether a repeat text request first offers the voice option in
 * a dialog.
 */
package com.welvanix.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ResultCallback;

public class MainRegisterFirst extends Activity implements View.OnClickListener {
	private EditText register_first_phone = null;
	private EditText register_first_request = null;
	private Button register_first_button = null;
	private ImageButton back = null;
	private Button register_first_msg;
	private TextView register_first_fail = null;
	RelativeLayout register_tip = null;
	private TextView register_first_protocol = null;
	private LinearLayout register_first = null;
	private ImageView register_first_protocol_image = null;
	/**
	 * Agreement checkbox state kept as a string, "1" for checked and "0" for unchecked; findview
	 * starts it at "1", so the register button begins clickable.
	 */
	private String tag = "";
	TimeCount time;
	MainRegisterFirst instance = null;
	/**
	 * Delivery mode sent as the type parameter: onClick and the dialog set "1" for a text message
	 * or "2" for voice just before calling doPost.
	 */
	String type = "";
	/**
	 * Phone number captured by the latest doPost, even an empty one; doVertify sends this value
	 * rather than rereading the field, so edits made after requesting a code are not sent.
	 */
	public String telephone = "";
	/**
	 * Becomes true only when the voice offer is cancelled; from then on, taps on the message
	 * button request a text code directly without the dialog.
	 */
	public boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_register_first);
		instance = this;
		init();
	}

	public void init() {
		findview();
	}

	public void findview() {
		// One countdown of 60 seconds ticking once per second, created here and reused by every
		// successful code request.
		time = new TimeCount(60000, 1000);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		register_first_msg = (Button) findViewById(R.id.register_first_msg);
		register_first_msg.setOnClickListener(this);
		register_first_button = (Button) findViewById(R.id.register_first_button);
		register_first_button.setOnClickListener(this);
		register_first_phone = (EditText) findViewById(R.id.register_first_phone);
		register_first_request = (EditText) findViewById(R.id.register_first_request);
		register_first_protocol = (TextView) findViewById(R.id.register_first_protocol);
		register_first_protocol.setOnClickListener(this);
		register_first = (LinearLayout) findViewById(R.id.register_first);
		register_first.setOnClickListener(this);
		register_first_protocol_image = (ImageView) findViewById(R.id.register_first_protocol_image);
		register_first_protocol_image.setOnClickListener(this);
		tag = "1";
		register_first_fail = (TextView) findViewById(R.id.register_first_fail);
		register_first_fail.setOnClickListener(this);
		register_tip = (RelativeLayout) findViewById(R.id.register_tip);
	}

	/**
	 * Offers a voice code instead of another text message: confirming sends a type "2" request at
	 * once, while cancelling sets flag so the offer is not shown again.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("试试语音获取验证码？");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						type = "2";
						doPost();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainRegisterFirst.this.flag = true;

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void doPost() {
		// Counts every call, including ones rejected below for an empty number; onClick reads this
		// count to decide when to show the voice offer.
		times++;
		String phone = register_first_phone.getText().toString();

		TelephonyManager tm2 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String model = android.os.Build.MODEL;
		String sdkVersion = android.os.Build.VERSION.SDK;


		TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operator = iPhoneManager.getSimOperator();
		String operatorName = "";
		// Map the SIM operator code to the carrier name
		if (operator != null) {

			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				operatorName = "中国移动";

			} else if (operator.equals("46001")) {
				operatorName = "中国联通";
			} else if (operator.equals("46003")) {
				operatorName = "中国电信";
			}
		}
		// Joins platform, SDK level, carrier name and device model with colons; an unmatched or
		// absent operator leaves the carrier part empty, giving two adjacent colons.
		String from = "Android" + ":" + sdkVersion + ":" + operatorName
				+ ":" + model;
		telephone = phone;
		if(TextUtils.isEmpty(phone))
		{
			AppUtils.showToast(instance, "电话号码不能为空！");
		}
		else
		{
			NameValuePair[] nvps = new NameValuePair[] {
					new NameValuePair("phone", phone),
					new NameValuePair("from", from),
					new NameValuePair("type",type)
			};
			String url = AppUtils.siteUrl
					+ "property/index.php/Register/getVerify";
			AppUtils.showLoadingDialog(this, "正在加载...");
			PostRequest httpTask = new PostRequest(200, MainRegisterFirst.this,
					url, nvps, new ResultCallback() {

				@Override
				public void callback(String result) {
					AppUtils.dismissLoadingDialog();
					try {

						// When done is true the countdown starts and register_tip appears; either
						// way the server's msg is shown, and a body that is not JSON or lacks done
						// or msg goes to reportException.
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("done")) {
							AppUtils.showToast(MainRegisterFirst.this,
									object.getString("msg"));
							time.start();
							register_tip.setVisibility(View.VISIBLE);

						}
						else {
							AppUtils.showToast(MainRegisterFirst.this,
									object.getString("msg"));
						}
					} catch (JSONException e) {
						AppUtils.reportException(MainRegisterFirst.this, e);
					}

				}
			});
			
		}
	}

	/**
	 * Checks the typed code against the number saved by doPost, so the empty-number toast appears
	 * whenever no request has been made yet, even if the field now holds a number.
	 */
	public void doVertify() {
		
		final String code = register_first_request.getText().toString();
		if (TextUtils.isEmpty(telephone))
			AppUtils.showToast(instance, "电话号码不能为空！");
		else if (TextUtils.isEmpty(code))
			AppUtils.showToast(instance, "验证码不能为空！");
		else {
			NameValuePair[] nvps = new NameValuePair[] {
					new NameValuePair("phone_mob", telephone),
					new NameValuePair("mobile_code", code) };
			String url = AppUtils.siteUrl + "property/index.php/Register/checkVerify";
			AppUtils.showLoadingDialog(this, "正在加载...");
			PostRequest request = new PostRequest(200, MainRegisterFirst.this,
					url, nvps, new ResultCallback() {

						@Override
						public void callback(String result) {
							AppUtils.dismissLoadingDialog();
							try {
								JSONObject object = new JSONObject(result);
								if (object.getBoolean("done")) {
									AppUtils.showToast(MainRegisterFirst.this,
											object.getString("msg"));
									// The second step sends the phone and code again with the
									// account data, so both travel as extras; the phone is also
									// stored on the application's login object before this screen
									// finishes.
									Intent intent = new Intent();
									intent.putExtra("phone", telephone);
									intent.putExtra("code", code);
									intent.setClass(
											MainRegisterFirst.this.instance,
											MainRegisterSecond.class);
									startActivity(intent);
									((WelvanixApplication)getApplication()).getLogin().setPhone(telephone);
									MainRegisterFirst.this.finish();
								} else {
									AppUtils.showToast(MainRegisterFirst.this,
											object.getString("msg"));
								}
							} catch (JSONException e) {
								AppUtils.reportException(MainRegisterFirst.this, e);
							}
						}
					});

		}

	}

	private int times = 0;

	@Override
	protected void onDestroy() {
		// The countdown holds this screen until cancelled, whichever way it closes.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Requests a voice code directly, without the dialog and without changing flag.
		case R.id.register_first_fail:
			type = "2";
			doPost();
			break;
		case R.id.register_first_msg:
			// The first tap (times 0) always sends a text request; after any request, and until
			// the voice offer is cancelled, each tap shows the dialog instead. Example: tap one
			// sends type "1", tap two shows the dialog, and after Cancel tap three sends type "1"
			// again.
			if (!flag && times >= 1)
				showUpdateDialog();
			else {
				type = "1";
				doPost();
			}
			break;
		case R.id.register_first_button:
			doVertify();
			break;
		case R.id.register_first_protocol_image:
			// Toggle the agreement checkbox; the register button is only clickable while it is checked
			if (Integer.parseInt(tag) == 1) {
				tag = "0";
				register_first_protocol_image
						.setBackgroundResource(R.drawable.android_login_checkbox);
				register_first_button.setClickable(false);
				register_first_button.setBackgroundColor(Color.GRAY);
			} else if (Integer.parseInt(tag) == 0) {
				tag = "1";
				register_first_protocol_image
						.setBackgroundResource(R.drawable.android_login_checkbox_pressed);
				register_first_button.setClickable(true);
				register_first_button
						.setBackgroundResource(R.drawable.color_btn);
			}
			break;
		case R.id.register_first_protocol:
			Intent intent = new Intent();
			intent.putExtra("url",
					"http://www.propertyapp.example/property/index.php/PropertyCommon/ploicy");
			intent.setClass(this, MessageBrowser.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Locks the request controls while a code is pending: each tick disables the message button
	 * and the voice link and shows the seconds left, and onFinish makes both clickable again.
	 */
	@SuppressLint("ResourceAsColor")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {

			register_first_msg.setText("重新验证");
			register_first_msg
					.setBackgroundResource(R.drawable.bbs_add_background);
			register_first_msg.setClickable(true);
			register_first_msg.setBackgroundColor(Color.WHITE);
			register_first_fail.setTextColor(Color.BLACK);
			register_first_fail.setClickable(true);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			register_first_msg.setClickable(false);
			// Integer division drops the remainder, so 45,800 ms left shows as 45.
			register_first_msg.setText("还剩        "
					+ millisUntilFinished / 1000 + "秒");

			register_first_msg.setBackgroundColor(Color.GRAY);
			register_first_fail.setTextColor(Color.GRAY);
			register_first_fail.setClickable(false);
		}
	}

}
