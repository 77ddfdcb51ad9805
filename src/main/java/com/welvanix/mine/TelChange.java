/*
 * Changes the account's phone number in two verified stages: a code sent to the current number,
 * read from the "tel" extra, is checked first, then a code sent to the new number is submitted
 * together with it. Each stage has a get-code button guarded by a 60-second countdown and a send
 * count; once the count is 1 or more, pressing get shows a dialog suggesting a voice code instead
 * of sending straight away. Requests go out through GetRequest and PostRequest with callback
 * objects built from this activity, and static accessors let other classes read and set its
 * private state.
 */
package com.welvanix.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.PostRequest;
import unnamed.TelChangeCallback;
import unnamed.TelChangeCodeCallback;
import unnamed.TelChangeFinishCallback;
import unnamed.TelChangeSetCallClickListener;
import unnamed.TelChangeSetCallClickListener2;
import unnamed.TelChangeSetMailClickListener;
import unnamed.TelChangeSetMailClickListener2;
import unnamed.TelChangeVerifyCallback;

public class TelChange extends Activity implements OnClickListener {
	/**
	 * Set to this in onCreate; getActivity returns it to callers that hold an instance.
	 */
	private TelChange activity = null;
	private Button backButton = null;
	private TextView oldTelLabel = null;
	private EditText oldTelCodeInput;// 旧帐号 验证码输入
	private EditText newTelInput;// 新帐号 电话号码输入
	private EditText newTelCodeInput = null;
	private Button oldGetButton;// 旧帐号获取验证码 button
	private Button newGetButton;// 新帐号获取验证码 button
	private Button oldPostButton;
	private Button newPostButton = null;
	private LinearLayout oldCheckLayout;
	private LinearLayout newChangeLayout;
	private LinearLayout newCheckLayout = null;

	/**
	 * Both timers run 60000 ms with 1000 ms ticks, one per get-code button; they are built in
	 * findViews so that onDestroy always has objects to cancel.
	 */
	private OldTelCountDown oldTimer;
	private NewTelCountDown newTimer;
	/**
	 * Verify type sent with each code request; onClick sets "1" before a first request, and the
	 * static setters can change it for later ones.
	 */
	private String oldVerifyType;
	private String newVerifyType = "";
	private String oldTel = "";
	private int newSendCount = 0;// 发送 获取验证码 次数
	private int oldSendCount;// 发送 获取验证码 次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_change);
		activity = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick and onFinish calls from updating the buttons after the
		// activity is destroyed.
		oldTimer.cancel();
		newTimer.cancel();
		super.onDestroy();
	}

	public void init() {
		findViews();
		Intent intent = getIntent();
		oldTel = intent.getStringExtra("tel");
		oldTelLabel.setText(oldTel);
	}

	public void findViews() {
		oldTimer = new OldTelCountDown(60000, 1000);
		newTimer = new NewTelCountDown(60000, 1000);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		oldTelLabel = (TextView) findViewById(R.id.old_tel);
		oldTelCodeInput = (EditText) findViewById(R.id.old_tel_text);
		newTelInput = (EditText) findViewById(R.id.new_tel);
		newTelCodeInput = (EditText) findViewById(R.id.new_tel_text);
		oldGetButton = (Button) findViewById(R.id.old_tel_get);
		oldGetButton.setOnClickListener(this);
		oldPostButton = (Button) findViewById(R.id.old_tel_post);
		oldPostButton.setOnClickListener(this);
		newGetButton = (Button) findViewById(R.id.new_tel_get);
		newGetButton.setOnClickListener(this);
		newPostButton = (Button) findViewById(R.id.new_tel_post);
		newPostButton.setOnClickListener(this);
		oldCheckLayout = (LinearLayout) findViewById(R.id.old_tel_check);
		newChangeLayout = (LinearLayout) findViewById(R.id.new_tel_change);
		newCheckLayout = (LinearLayout) findViewById(R.id.new_tel_check);
	}

	/**
	 * These static accessors take an instance and read or write its private fields, so classes
	 * outside TelChange can reach the layouts, verify types and send counts.
	 */
	public static TelChange getActivity(TelChange telChange) {
		return telChange.activity;
	}

	public static LinearLayout getOldCheckLayout(TelChange telChange) {
		return telChange.oldCheckLayout;
	}

	public static LinearLayout getNewChangeLayout(TelChange telChange) {
		return telChange.newChangeLayout;
	}

	public static LinearLayout getNewCheckLayout(TelChange telChange) {
		return telChange.newCheckLayout;
	}

	public static void setOldVerifyType(TelChange telChange, String test) {
		telChange.oldVerifyType = test;
	}

	public static void setNewVerifyType(TelChange telChange, String test) {
		telChange.newVerifyType = test;
	}

	public static void setOldSendCount(TelChange telChange, int count) {
		telChange.oldSendCount = count;
	}

	public static void setNewSendCount(TelChange telChange, int count) {
		telChange.newSendCount = count;
	}

	public static int getOldSendCount(TelChange telChange) {
		return telChange.oldSendCount;
	}

	public static int getNewSendCount(TelChange telChange) {
		return telChange.newSendCount;
	}

	/* 旧手机号 获取验证码 */
	private void showOldResendDialog() {
		// The positive and negative buttons each get a listener built with this activity; the
		// dialog itself only asks and sends nothing.
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("试试语音获取验证码？");
		builder.setPositiveButton("确定", new TelChangeSetCallClickListener(this))
				.setNegativeButton("取消", new TelChangeSetCallClickListener2(this));// setPositiveButton是为“确定”按钮添加监听器
		builder.show();
	}

	public void requestOldVerify() {
		// oldVerifyType is placed in the query string, giving getOldVerify?type=1 after a first
		// press.
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/"
				+ "getOldVerify?type=" + oldVerifyType;
		new GetRequest(TelChange.this, url, new TelChangeVerifyCallback(this));
	}

	public void verifyOldCode() {
		// Only an exactly empty code is refused; any other text is posted as mobile_code to
		// checkVerify.
		if (oldTelCodeInput.getText().toString().equals("")) {
			AppUtils.showToast(activity, "验证码不能为空！");
		} else {
			String url = AppUtils.siteUrl + "property/index.php/PropertyMember/"
					+ "checkVerify";
			NameValuePair[] data = { new NameValuePair("mobile_code",
					oldTelCodeInput.getText().toString()) };
			new PostRequest(200, activity, url, data, new TelChangeCallback(
					this));
		}
	}

	/* 新手机号 获取验证码 */
	private void showNewResendDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("试试语音获取验证码？");
		builder.setPositiveButton("确定",
				new TelChangeSetMailClickListener(this))
				.setNegativeButton("取消", new TelChangeSetMailClickListener2(this));// setPositiveButton是为“确定”按钮添加监听器
		builder.show();
	}

	public void requestNewVerify() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mobile_model = android.os.Build.MODEL; // 手机型号
		String mobile_release = android.os.Build.VERSION.SDK; // android系统版本号
		TelephonyManager iPhoneManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mobile_carrier = "";
		// getSimOperator returns the SIM's operator code; only the listed codes map to a carrier
		// name, and any other value leaves mobile_carrier empty.
		String mobile_IMSI = iPhoneManager.getSimOperator();
		if (mobile_IMSI != null) {
			if (mobile_IMSI.equals("46000") || mobile_IMSI.equals("46002")
					|| mobile_IMSI.equals("46007")) {
				mobile_carrier = "中国移动";
			} else if (mobile_IMSI.equals("46001")) {
				mobile_carrier = "中国联通";
			} else if (mobile_IMSI.equals("46003")) {
				mobile_carrier = "中国电信";
			}
		}
		// The fields are joined with colons, so SDK "19", an unmatched operator and model "X1"
		// give "Android:19::X1".
		String from = "Android" + ":" + mobile_release + ":" + mobile_carrier
				+ ":" + mobile_model;
		// The device string is built first, but the code request goes out only when a new number
		// has been entered.
		if (TextUtils.isEmpty((newTelInput.getText().toString()))) {
			AppUtils.showToast(activity, "电话号码不能为空！");
		} else {
			NameValuePair[] data = {
					new NameValuePair("phone", newTelInput.getText().toString()),
					new NameValuePair("from", from),
					new NameValuePair("type", newVerifyType) };
			String url = AppUtils.siteUrl + "property/index.php/"
					+ "PropertyMember/getNewVerify";
			new PostRequest(200, activity, url, data, new TelChangeCodeCallback(
					this));
		}
	}

	public void submitNewPhone() {
		// Only the code is checked here; the phone sent is read again from newTelInput at submit
		// time.
		if (newTelCodeInput.getText().toString().equals("")) {
			AppUtils.showToast(activity, "验证码不能为空！");
		} else {
			String url = AppUtils.siteUrl + "property/index.php/"
					+ "PropertyMember/editPhone";
			NameValuePair[] data = { new NameValuePair("phone",
					newTelInput.getText().toString()),
					new NameValuePair("mobile_code", newTelCodeInput.getText()
							.toString()) };
			new PostRequest(200, activity, url, data,
					new TelChangeFinishCallback(this));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.old_tel_get:
			// oldSendCount stays 0 until a setter changes it, so the first press starts the
			// countdown and requests a code of type "1"; once the count is set to 1 or more,
			// presses go through the resend dialog.
			if (oldSendCount >= 1) {
				showOldResendDialog();
			} else {
				oldTimer.start();
				oldVerifyType = "1";
				requestOldVerify();
			}
			break;
		case R.id.old_tel_post:
			verifyOldCode();
			break;
		case R.id.new_tel_get:
			// Same rule for the new number, using newSendCount, newTimer and newVerifyType.
			if (newSendCount >= 1) {
				showNewResendDialog();
			} else {
				newTimer.start();
				newVerifyType = "1";
				requestNewVerify();
			}
			break;
		case R.id.new_tel_post:
			submitNewPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the old-number get button: while counting down it is unclickable and gray, and on
	 * finish it is relabelled, made clickable and given the header colour.
	 */
	class OldTelCountDown extends CountDownTimer {

		public OldTelCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			oldGetButton.setText("重新验证");
			oldGetButton.setClickable(true);
			oldGetButton.setBackgroundColor(oldGetButton.getResources()
					.getColor(R.color.app_header));

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			oldGetButton.setClickable(false);
			// Integer division truncates, so 42500 ms left shows 42 seconds.
			oldGetButton.setText("还剩    " + millisUntilFinished / 1000 + "秒");
			oldGetButton.setBackgroundColor(Color.GRAY);
		}

	}

	/**
	 * Mirrors OldTelCountDown for the new-number button; its onFinish reads the colour through
	 * oldGetButton's resources, which belong to the same activity.
	 */
	class NewTelCountDown extends CountDownTimer {

		public NewTelCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			newGetButton.setText("重新验证");
			newGetButton.setClickable(true);
			newGetButton.setBackgroundColor(oldGetButton.getResources()
					.getColor(R.color.app_header));

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			newGetButton.setClickable(false);
			newGetButton.setText("还剩    " + millisUntilFinished / 1000 + "秒");
			newGetButton.setBackgroundColor(Color.GRAY);
		}

	}

}
