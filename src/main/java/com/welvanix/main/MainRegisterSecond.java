/*
 * Runs the second registration step: it takes the phone number and verification code passed by the
 * first step, collects a user name and a password typed twice, and posts all four to the
 * registration endpoint. The screen closes once the server reports done; any other reply leaves
 * the form open with the server's message.
 */
package com.welvanix.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ResultCallback;

public class MainRegisterSecond extends Activity implements View.OnClickListener {
	private EditText user_name = null;
	private EditText user_password = null;
	private EditText user_password_again = null;
	private ImageButton back = null;
	/**
	 * phone and code come from the "phone" and "code" intent extras; findview reads them once and
	 * doRegister sends them unchanged.
	 */
	private String phone;
	private Button submit_register = null;
	private MainRegisterSecond instance = null;
	private String code = null;
	public String login_password = null, login_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_register_second);
		instance = this;
		init();
	}

	public void init() {
		findview();
	}

	public void findview() {
		user_name = (EditText) findViewById(R.id.register_input_name);
		user_password = (EditText) findViewById(R.id.register_input_password);
		user_password_again = (EditText) findViewById(R.id.register_input_password_again);
		back = (ImageButton) findViewById(R.id.back);
		submit_register = (Button)findViewById(R.id.register_comfirm_button);
		back.setOnClickListener(this);
		submit_register.setOnClickListener(this);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");

	}

	/**
	 * Validates in order and stops at the first problem with a single toast: empty name, empty
	 * password, empty confirmation, then a mismatch. For example "abc" and "abd" pass every
	 * emptiness check and fail only on equality.
	 */
	public void doRegister() {
		final String name = user_name.getText().toString();
		final String password = user_password.getText().toString();
		String password_again = user_password_again.getText().toString();
		if (TextUtils.isEmpty(name))
			AppUtils.showToast(instance, "用户名不能为空！");
		else if (TextUtils.isEmpty(password))
			AppUtils.showToast(instance, "请输入密码！");
		else if (TextUtils.isEmpty(password_again)) {
			AppUtils.showToast(instance, "请再次输入密码!");
		} else if (!password.equals(password_again))
			AppUtils.showToast(instance, "两次输入的密码不相同！");
		else {
			NameValuePair[] nvps = new NameValuePair[] {
					new NameValuePair("nick_name", name),
					new NameValuePair("password", password),
					new NameValuePair("phone_mob", phone),
					new NameValuePair("mobile_code", code) };
			String url = AppUtils.siteUrl
					+ "property/index.php/Register/do_register_now";
			AppUtils.showLoadingDialog(this, "正在加载...");
			PostRequest request = new PostRequest(200, MainRegisterSecond.this, url,
					nvps, new ResultCallback() {

						@Override
						public void callback(String result) {
							// A body that is not JSON or lacks done or msg shows a generic failure
							// toast and is reported, leaving the form in place for another try.
							AppUtils.dismissLoadingDialog();
							try {
								JSONObject object = new JSONObject(result);
								if (object.getBoolean("done")) {
									AppUtils.showToast(MainRegisterSecond.this,
											object.getString("msg"));
									finish();
								} else {
									AppUtils.showToast(MainRegisterSecond.this,
											object.getString("msg"));
								}
							} catch (JSONException e) {
								AppUtils.showToast(MainRegisterSecond.this, "注册失败请重试！");
								AppUtils.reportException(MainRegisterSecond.this, e);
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
		case R.id.register_comfirm_button:
			doRegister();
			break;
		default:
			break;
		}
	}
}
