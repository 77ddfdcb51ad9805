/*
 * Binds a mobile number to the current user. The user requests an SMS code through
 * CheckVercodeView, which leads to VerifyCodeTask, with verifyId set from outside through the
 * static setter. On submit, onClick runs its checks in a fixed order and starts BindMobileTask;
 * when the phone bind flag is not "0" it also starts SignAgreementTask. Results come back through
 * the base handler: 300 stores the number and shows a success dialog, 301 and 201 show the
 * response text, and 200 resets the user and opens LoginActivity. Two check icons toggle
 * showPhoneMask and openLoginEnabled, which feed the agreement check and the OPENLOGIN field.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.BackConfirmListener;
import unnamed.BindMobileTask;
import unnamed.BindSuccessListener;
import unnamed.BindSuccessWithLoginListener;
import unnamed.CancelLoginListener;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.ServerConfig;
import unnamed.SignAgreementTask;
import unnamed.TaskExecutor;
import unnamed.PayUserInfo;
import unnamed.VerifyCodeListener;
import unnamed.VerifyCodeTask;
import unnamed.ResourceIds;

/**
 * 校验手机
 * 
 * 
 */
public class CheckingPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 标题
	 */
	private TextView titleView;

	/**
	 * Shows the state held in showPhoneMask; submit requires it when the bind flag is not "0".
	 */
	private ImageView maskIcon;

	/**
	 * 协议链接
	 */
	private TextView agreementLink;
	private final int MESSAGE_CLOSE = 100;
	private final int MESSAGE_ERROR = 101;
	private CheckVercodeView verifyCodeView;
	private EditText phoneInput;
	private String phoneNumber;
	private TextView bottomLink;
	private RelativeLayout bindPhoneLayout;
	private RelativeLayout phoneInputLayout;
	private Button cancelButton;

	/**
	 * Stays null until setVerifyId is called; submitting is refused while it is empty.
	 */
	private String verifyId = null;
	/**
	 * maskIcon 的勾选状态
	 */
	private boolean showPhoneMask = true;

	/**
	 * 是否开启登录
	 */
	private boolean openLoginEnabled = true;
	private ImageView agreeIcon;

	/**
	 * These static accessors give other classes access to private state and to requestVerifyCode.
	 */
	public static String getVerifyId(CheckingPhoneNumberActivity checkingPhoneNumberAct) {
		return checkingPhoneNumberAct.verifyId;
	}

	public static void setVerifyId(CheckingPhoneNumberActivity checkingPhoneNumberAct, String verifyId_) {
		checkingPhoneNumberAct.verifyId = verifyId_;
	}

	public static void reloadVerifyCode(CheckingPhoneNumberActivity checkingPhoneNumberAct) {
		checkingPhoneNumberAct.requestVerifyCode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.layout.activity_checking_phone_number);
		registerActivity();
		initViews();

	}

	@SuppressWarnings("unchecked")
	private void registerActivity() {
		AppState.activityMap.put("CheckingPhoneNumberActivity", this);
	}

	/**
	 * 获取短信验证码
	 */
	private void requestVerifyCode() {
		LoadingDialog.show(this);
		TaskExecutor.execute(new VerifyCodeTask(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(ResourceIds.id.title_text);
		// 设置标题
		titleView.setText(ResourceIds.string.checking_phone_title);
		maskIcon = (ImageView) findViewById(ResourceIds.id.bind_agreement_check);
		maskIcon.setOnClickListener(this);
		agreeIcon = (ImageView) findViewById(ResourceIds.id.open_login_check);
		agreeIcon.setOnClickListener(this);
		agreementLink = (TextView) findViewById(ResourceIds.id.agreement_link);
		agreementLink.setText(CommonUtils.maskPhone(getString(ResourceIds.string.agreement_link_text)));
		agreementLink.setOnClickListener(this);
		cancelButton = (Button) findViewById(ResourceIds.id.cancel_button);
		cancelButton.setOnClickListener(this);
		bindPhoneLayout = (RelativeLayout) findViewById(ResourceIds.id.bind_phone_layout);
		phoneInputLayout = (RelativeLayout) findViewById(ResourceIds.id.phone_input_layout);
		// The same flag decides whether the agreement box must be checked and whether
		// SignAgreementTask is sent on submit.
		if ("0".equals(AppState.userInfo.getPhoneBindFlag())) {
			bindPhoneLayout.setVisibility(View.GONE);
		} else {
			bindPhoneLayout.setVisibility(View.VISIBLE);
		}
		// 当前未绑定手机号时显示
		if ("".equals(AppState.userInfo.getMobile())) {
			phoneInputLayout.setVisibility(View.VISIBLE);
		} else {
			phoneInputLayout.setVisibility(View.GONE);
		}

		phoneInput = (EditText) findViewById(ResourceIds.id.phone_input);

		// 获取验证码部分
		verifyCodeView = (CheckVercodeView) findViewById(ResourceIds.id.verify_code_view);
		// The verify view is given the phone field as its external input.
		verifyCodeView.setExternalInput(phoneInput);
		CommonUtils.setBizCode(verifyCodeView, "0003");
		verifyCodeView.setListener(new VerifyCodeListener(this));

		bottomLink = (TextView) findViewById(ResourceIds.id.submit_button);
		bottomLink.setOnClickListener(this);
	}

	@Override
	public boolean handleCustomMessage(Message msg) {
		// The loading dialog is closed before any branch, so every result message ends the wait.
		LoadingDialog.dismiss();
		int what = msg.what;
		if (what == 300) {
			// Emptiness is read before setMobile overwrites it, so the longer message appears only
			// on a first binding.
			boolean hadNoMobile = TextUtils.isEmpty(AppState.userInfo.getMobile());
			AppState.userInfo.setMobile(phoneNumber);
			if (hadNoMobile) {
				DialogUtils.showMessage(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。\r\n\r\n您还可以到用户管理中开启手机号登录功能",new BindSuccessWithLoginListener(this));
			} else {
				DialogUtils.showMessage(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。",new BindSuccessListener(this));
			}
		} else if (what == 301) {
			LoginResponse appVersionResponse = (LoginResponse) msg.obj;
			DialogUtils.showMessage(this, appVersionResponse.toString());
		}
		 else if (what == 200) {
			// Code 200 resets the user before clearing activities, then opens LoginActivity
			// without CLEAR_TOP.
			AppState.userInfo = new PayUserInfo();
			CommonUtils.clearActivities(AppState.activityMap);
			startActivity(new Intent(this, LoginActivity.class));
		} 
		 else if (what == 201) {
			LoginResponse appVersionResponse = (LoginResponse) msg.obj;
			DialogUtils.showMessage(this, appVersionResponse.toString());
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceIds.id.submit_button) {

			phoneNumber = phoneInput.getText().toString().trim();
			// Computed up front but consulted only by the fourth check.
			boolean isValidVerify = CommonUtils.isVerifyCodeValid(verifyCodeView
					.getInputText());
			// The first failing check shows a hint and stops: empty phone, invalid phone (clears
			// the field), no verifyId, bad code (clears the code), then an unchecked agreement
			// when the bind flag is not "0".
			if (CommonUtils.isEmpty(phoneNumber)) {
				DialogUtils.showHint(this, getString(ResourceIds.string.phone_empty_hint));
				phoneInput.requestFocus();
			} else if (!CommonUtils.isValidPhone(phoneNumber)) {
				DialogUtils.showHint(this, getString(ResourceIds.string.phone_invalid_hint));
				phoneInput.setText("");
				phoneInput.requestFocus();
			} else if (CommonUtils.isEmpty(verifyId)) {
				DialogUtils.showHint(this, getString(ResourceIds.string.verify_code_not_requested_hint));
			} else if (!isValidVerify) {
				DialogUtils.showHint(this, getString(ResourceIds.string.verify_code_invalid_hint));
				verifyCodeView.getInputField().setText("");
				verifyCodeView.getInputField().requestFocus();
			} else if (!"0".equals(AppState.userInfo.getPhoneBindFlag()) && !showPhoneMask) {
				DialogUtils.showHint(this, getString(ResourceIds.string.agreement_unchecked_hint));
			} else {
				JSONObject params = new JSONObject();
				try {
					params.put("MOBILE", phoneNumber);

					params.put("VAID", verifyId);
					params.put("VANO", verifyCodeView.getInputText());
					// 已有客户号时使用该客户号，否则使用手机号生成的客户号
					if (CommonUtils.isEmpty(AppState.userInfo
							.getCstNo())) {
						// With no customer number, the first character of the value from toCstNo
						// is dropped.
						params.put("CSTNO", CommonUtils.toCstNo(phoneNumber)
								.substring(1));
					}
					else {
						params.put("CSTNO", AppState.userInfo
								.getCstNo());
					}
					
					// OPENLOGIN is "0" only when the user had no mobile and openLoginEnabled is
					// set; in every other case it is "1".
					if ("".equals(AppState.userInfo.getMobile())) {
						if(openLoginEnabled){
							params.put("OPENLOGIN", "0");
						}else {
							params.put("OPENLOGIN", "1");
						}
						
					}else {
						params.put("OPENLOGIN", "1");
					}
					bindMobile(params);

				} catch (JSONException e) {
					Logger.debug(" 修改 ， " + e);
				}
				// Runs after, and separately from, the bind request, so a JSONException above
				// skips binding but not signing; both tasks run asynchronously.
				if (!"0".equals(AppState.userInfo.getPhoneBindFlag())) {
						JSONObject params1 = new JSONObject();
						try {
							params1.put("CSTNO", AppState.userInfo.getCstNo());
							params1.put("SIGNSTATE", "0");
							params1.put("CHANNEL", "01");
							signAgreement(params1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}

		} else if (v.getId() == ResourceIds.id.bind_agreement_check) {

			if (showPhoneMask) {
				// 取消选中
				maskIcon.setImageResource(ResourceIds.drawable.check_off);
				showPhoneMask = false;
			} else {
				// 选中
				maskIcon.setImageResource(ResourceIds.drawable.check_on);
				showPhoneMask = true;
			}
			// 开启登录功能
		} else if (v.getId() == ResourceIds.id.open_login_check) {
			if(openLoginEnabled){
				agreeIcon.setImageResource(ResourceIds.drawable.check_off);
				openLoginEnabled = false;
			}else {
				agreeIcon.setImageResource(ResourceIds.drawable.check_on);
				openLoginEnabled = true;
			}
		} else if ((v.getId() == ResourceIds.id.agreement_link)) {
			// 打开协议页面
			Intent intent = new Intent(this, CBWebviewActivity.class);
			// 要传递的参数的JSON对象
			JSONObject contJsonObj = new JSONObject();
			// 加载参数对象的数据部分，是一个JSONObject对象
			JSONObject dataObj = new JSONObject();
			// Sends {"data":{"CSTNO":…}} as the "param" extra, which CBWebviewActivity loads with
			// loadCurrentPageWith. This category is not one of the login categories there, so its
			// agreement button simply finishes.
			try {
				dataObj.put("CSTNO", AppState.userInfo
						.getCstNo());
				contJsonObj.put("data", dataObj);
				intent.putExtra(CBWebviewActivity.EXTRA_AGREEMENT, true);
				intent.putExtra(CBWebviewActivity.EXTRA_CATEGORY,
						"CheckingPhoneNumberActivity");
				intent.putExtra(CBWebviewActivity.EXTRA_URL, ServerConfig.baseUrl
						+ "/html/Register.html");
				intent.putExtra(CBWebviewActivity.EXTRA_TITLE, getString(ResourceIds.string.agreement_title));
				// 设置post方式加载的参数
				intent.putExtra("param", contJsonObj.toString());

				startActivity(intent);
			} catch (JSONException e) {
			}
		}else if (v.getId() == ResourceIds.id.cancel_button) {
			// Cancel and the back key show the same question but use different listeners.
			DialogUtils.showConfirm(this, "取消验证手机号过程将不能登录异度支付，是否重新登录？", new CancelLoginListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.showConfirm(this, "取消验证手机号过程将不能登录异度支付，是否重新登录？", new BackConfirmListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 绑定手机号
	 */
	private void bindMobile(JSONObject parms) {
		// 显示等待对话框
		LoadingDialog.show(this);
		// 添加请求任务
		TaskExecutor.execute(new BindMobileTask(this, parms));
	}
	/**
	 * 签署协议
	 * 
	 * @param param
	 *            ：上送服务器的JSON数据
	 */
	private void signAgreement(JSONObject param) {
		// 显示等待对话框
		LoadingDialog.show(this);
		// 提交协议签署请求
		TaskExecutor.execute(new SignAgreementTask(this, param));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 默认设置为选中
		showPhoneMask = true;
		if (showPhoneMask) {
			maskIcon.setImageResource(ResourceIds.drawable.check_on);
		} else {
			maskIcon.setImageResource(ResourceIds.drawable.check_off);

		}
		String text = getIntent().getStringExtra("phoneNumber");
		Logger.debug("  内容为：        " + text);
		// Any typed number is replaced on each resume by the "phoneNumber" extra.
		phoneInput.setText(text);

	}
}
