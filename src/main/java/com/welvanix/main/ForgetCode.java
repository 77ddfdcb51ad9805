/*
 * Runs a three-step password reset: request a code by username, verify that code, then submit a
 * new password. Each step reads the shared EditTexts and posts form pairs through PostRequest; the
 * callbacks parse a JSON object with done and msg and toast msg. After verification succeeds, the
 * new-password fields are shown. The first code request is sent as type 1. Later requests first
 * offer type 2 through a dialog until the user declines it. A 60-second TimeCount locks the
 * request button after each successful send.
 */
package com.welvanix.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welvanix.gold.R;

import java.net.HttpURLConnection;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ResultCallback;

public class ForgetCode extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate and used as the Context for toasts, dialogs and requests in the callbacks.
	 */
	public static ForgetCode instance = null;
	public EditText name;//用户名
	public EditText vertify;//原验证码
	public EditText new_code;//新密码
	public EditText new_code_again = null;//新密码
	public Button back;//返回
	public Button code_name;//获取原验证码
	public Button code_vertify;//验证原验证码
	public Button code_ok = null;//确定新密码
	TimeCount time;//获取验证码计时器
	/**
	 * Once set by declining the dialog, every later request skips the dialog and is sent as type
	 * 1.
	 */
	public boolean flag = false;//是否已拒绝语音获取验证码
	/**
	 * Counts doPost calls, including ones rejected for an empty username, so the dialog appears
	 * from the second click onward.
	 */
	private int times = 0;//控制原验证码的获取次数
	/**
	 * Request type sent with the code request; onClick or the dialog sets it to 1 or 2 before each
	 * doPost.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_forget);
		instance = this;
		init();
	}

	public void init() {
		findView();
	}

	public void findView() {
		name = (EditText) findViewById(R.id.name);
		vertify = (EditText) findViewById(R.id.vertify);
		new_code = (EditText) findViewById(R.id.new_code);
		new_code_again = (EditText) findViewById(R.id.new_code_again);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		code_name = (Button) findViewById(R.id.code_name);
		code_name.setOnClickListener(this);
		code_vertify = (Button) findViewById(R.id.code_vertify);
		code_vertify.setOnClickListener(this);
		code_ok = (Button) findViewById(R.id.code_ok);
		code_ok.setOnClickListener(this);
		// Runs 60 seconds with one tick per second. It is only started by a successful code
		// request.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * Choosing the positive button posts at once with type 2. Cancel only sets flag, so the user
	 * must click again to request with type 1.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("试试语音获取验证码？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				type = "2";
				doPost();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = true;
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void doPost() {
		times++;// 次数加1
		String username = name.getText().toString();
		String mo;//获取手机型号
		String MODEL;//获取手机版本
		String from;//获取手机运营商

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 获取手机型号
		mo = Build.MODEL;
		// 获取手机版本
		MODEL = android.os.Build.VERSION.SDK;
		// 获取手机运营商
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		from = "";
		// from stays empty when the operator code matches none of the listed values.
		String IMSI = manager.getSimOperator();
		if (IMSI != null) {
			if (IMSI.equals("46000") || IMSI.equals("46002")
					|| IMSI.equals("46007")) {
				from = "中国移动";
			} else if (IMSI.equals("46001")) {
				from = "中国联通";
			} else if (IMSI.equals("46003")) {
				from = "中国电信";
			}
		}
		// Joined with colons, for example SDK 19, no matched operator and model X1 give
		// "Android:19::X1".
		String md = "Android:" + MODEL + ":" + from + ":" + mo;
		if (TextUtils.isEmpty(username)) {
			AppUtils.showToast(instance, "用户名不能为空！");
		} else {
			NameValuePair[] pair = {
					new NameValuePair("user_name", username),
					new NameValuePair("from", md),
					new NameValuePair("type", type) };
			String url = AppUtils.siteUrl
					+ "property/index.php/Register/getMsgByName";
			new PostRequest(
					HttpURLConnection.HTTP_OK, instance, url,
					pair, new ResultCallback() {

						@Override
						public void callback(String response) {
							try {
								JSONObject json = new JSONObject(response);
								boolean done = json.getBoolean("done");
								if (done) {
									String msg = json.getString("msg");

									AppUtils.showToast(
											instance, msg);
									// The countdown starts only when the server reports done, so a
									// failed request leaves the button clickable.
									time.start();
								} else {
									String msg = json.getString("msg");
									AppUtils.showToast(
											instance, msg);
								}
							} catch (JSONException e) {
								AppUtils.showToast(instance, "数据解析失败，请重试！");
							}
						}
					});
		}
	}

	public void doVertify() {
		// 验证原验证码是否正确
		String username = name.getText().toString();
		String source = vertify.getText().toString();
		if (TextUtils.isEmpty(username)) {
			AppUtils.showToast(instance, "用户名不能为空！");
		} else if (TextUtils.isEmpty(source)) {
			AppUtils.showToast(instance, "验证码不能为空！");
		} else {
			NameValuePair[] pair = {
					new NameValuePair("user_name", username),
					new NameValuePair("mobile_code", source) };
			String url = AppUtils.siteUrl
					+ "property/index.php/Register/checkMsg";
			// Dismissed first in the callback, before parsing, so a parse failure still closes it.
			AppUtils.showLoadingDialog(instance, "正在加载...");
			new PostRequest(
					HttpURLConnection.HTTP_OK, instance, url,
					pair, new ResultCallback() {

						@Override
						public void callback(String response) {
							AppUtils.dismissLoadingDialog();
							try {
								JSONObject json = new JSONObject(response);
								boolean done = json.getBoolean("done");
								if (done) {
									String msg = json.getString("msg");
									AppUtils.showToast(
											instance, msg);
									code_vertify
											.setBackgroundColor(Color.GRAY);
									// The new-password fields are shown only after the code is
									// accepted here. doNew still requires the code field itself,
									// not this step.
									new_code.setVisibility(View.VISIBLE);
									new_code_again
											.setVisibility(View.VISIBLE);
								} else {
									String msg = json.getString("msg");
									AppUtils.showToast(
											instance, msg);
								}
							} catch (JSONException e) {
								AppUtils.showToast(instance, "数据解析失败，请重试！");
							}
						}
					});
		}
	}
	
	public void doNew(){
		String username = name.getText().toString();
		String source = vertify.getText().toString();
		String newcode = new_code.getText().toString();
		String newcode_again = new_code_again.getText().toString();
		// Checks run in order and only the first failure is toasted. The two passwords must match
		// exactly, case and spaces included.
		if (TextUtils.isEmpty(username)) {
			AppUtils.showToast(instance, "用户名不能为空！");
		} else if (TextUtils.isEmpty(source)) {
			AppUtils.showToast(instance, "验证码不能为空！");
		}else if(TextUtils.isEmpty(newcode)){
			AppUtils.showToast(instance, "新密码不能为空！");
		}else if(TextUtils.isEmpty(newcode_again)){
			AppUtils.showToast(instance, "请再次输入新密码！");
		}else if(!newcode.equals(newcode_again)){
			AppUtils.showToast(instance, "两次输入密码不相同！");
		}else{
			NameValuePair[] pair = {
					new NameValuePair("user_name", username),
					new NameValuePair("mobile_code", source),
					new NameValuePair("newpsd", newcode)};
			String url = AppUtils.siteUrl
					+ "property/index.php/Register/newPsd";
			new PostRequest(
					HttpURLConnection.HTTP_OK, instance, url,
					pair, new ResultCallback() {

						@Override
						public void callback(String response) {
							try {
								JSONObject json = new JSONObject(response);
								boolean done = json.getBoolean("done");
								if (done) {
									String msg = json.getString("msg");

									AppUtils.showToast(
											instance, msg);
									// On success the screen closes and the toast remains visible.
									finish();
								} else {
									String msg = json.getString("msg");

									AppUtils.showToast(
											instance, msg);
								}
							} catch (JSONException e) {
								AppUtils.showToast(instance, "数据解析失败，请重试！");
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.code_name:
			// First click: times is 0, so the code is requested with type 1. Later clicks show the
			// dialog until flag is set.
			if (flag == false && times >= 1) {
				showUpdateDialog();// 获取验证码提示
			} else {

				type = "1";
				doPost();
			}
			break;
		case R.id.code_vertify://验证原验证码
			doVertify();
			break;
		case R.id.code_ok://确定
			doNew();
			break;

		}
	}
	
	@Override
	protected void onDestroy() {
		// The countdown holds this screen until cancelled, whichever way it closes.
		time.cancel();
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("deprecation")
		@Override
		public void onFinish() {// 计时完毕
			code_name.setText("重新验证");
			code_name.setBackgroundResource(R.drawable.bbs_add_background);
			code_name.setClickable(true);
			code_name.setBackgroundColor(code_name.getResources().getColor(
					R.color.washing_app_header));

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Disabled on every tick, so it cannot be pressed until onFinish re-enables it.
			code_name.setClickable(false);// 防止重复点击
			// Seconds are truncated by integer division, for example 45300 ms shows 45.
			code_name.setText("还剩        " + millisUntilFinished / 1000 + "秒");
				code_name.setBackgroundColor(Color.GRAY);

		}
	}
}
