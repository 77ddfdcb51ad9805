/*
 * Runs the personal-banking login screen. onCreate sets the layout and calls initFields, which
 * prepares the login-type labels, dropdown list and captcha parameters, and then initViews, which
 * binds the widgets. Each onResume detaches the text watcher, restores the remembered login type
 * and username from configStore, fetches a captcha when config value 1 is "1", and reattaches the
 * watcher. A login click assembles a JSON request and runs PersonalLoginTask. Messages delivered
 * to handleCustomMessage dismiss the loading dialog and then navigate onward, reset the inputs or
 * display a captcha. Static accessors give other classes access to private widgets and flags.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.LoginResponse;
import unnamed.SessionCallbackRegistry;
import unnamed.AppSessionManager;
import unnamed.PersonalUsernameFocusListener;
import unnamed.PersonalClearClickListener;
import unnamed.PersonalResumeCallback;
import unnamed.PersonalSessionCallback;
import unnamed.PersonalNetworkRetryListener;
import unnamed.PersonalLoginTask;
import unnamed.PersonalCaptchaTask;
import unnamed.PersonalTextWatcher;
import unnamed.LoginTypeAdapter;
import unnamed.ServerConfig;
import unnamed.AppEnvironment;
import unnamed.ResourceIds;
import unnamed.PreferenceStore;
import unnamed.AppState;
import unnamed.ActivityStack;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponseChecker;
import unnamed.TaskExecutor;

/**
 * Handles its own clicks on the remember icon, login button, login-type selector and captcha
 * image. Username focus and the clear button get separate listener objects constructed with this
 * activity.
 */
public class LoginPersonalBankActivity extends BaseActivity implements View.OnClickListener
{
	private EditText usernameInput; // 用户名输入框
	private EditText passwordInput;
	private TextView loginTypeText;	//登录方式显示view
	private LinearLayout loginTypeSelector;//登录方式选择
	private ImageView rememberUserNameIconView;//记住用户名的图标
	private Button loginButton;
	/**
	 * Set in initFields. It supplies the remembered flag, way label, login type and username under
	 * personal-specific keys, and the failure branch calls clearSession on it.
	 */
	public PreferenceStore configStore;
	/**
	 * Labels in dropdown order. onClick matches the chosen label against these exact strings to
	 * choose LGNTYPE 02, 03 or 04.
	 */
	private ArrayList loginTypes;
	private PopupWindow loginTypePopup;
	private ListView dropdownList;
	/**
	 * Becomes true on the success message and false on the failure message.
	 */
	private boolean loginInProgress = false;
	public String loginName;
	/**
	 * A constant final int, so it is valid as a switch label. handleCustomMessage treats this
	 * msg.what as a failed login.
	 */
	private final int failureCode = 201;
	private boolean loginSucceeded = false;
	private PersonalTextWatcher textWatcher;
	/**
	 * Cleared on every onResume and set through setUsernameChanged. While it is false, a username
	 * equal to the stored formatted one is replaced by the raw stored value at login.
	 */
	private boolean usernameChanged;
	private ImageButton clearButton;
	private EditText captchaInput; // 验证码输入框
	private ImageView captchaImage; // 验证码imageview
	private LinearLayout captchaLayout; // 验证码布局
	private LoginTypeAdapter loginTypeAdapter;
	/**
	 * Set to true at the end of onResume, never reset in this class, and exposed through
	 * hasResumed.
	 */
	private boolean resumed;
	/**
	 * Remains null until setCaptchaBitmap stores an image. It is displayed only on the
	 * captchaErrorCode message.
	 */
	private Bitmap captchaBitmap = null; // 验证码图片
	/**
	 * The msg.what value that makes handleCustomMessage display captchaBitmap.
	 */
	private final int captchaErrorCode = 300;
	/**
	 * Built once in initFields with h and w both "0", and passed unchanged to every captcha
	 * request.
	 */
	HashMap http_param = null; // 请求参数
	
	
	/**
	 * This and the other static accessors return the current field, so widget getters return null
	 * before initViews.
	 */
	public static EditText getUsernameInput(LoginPersonalBankActivity activity) {
		return activity.usernameInput;
	}
	
	public static void setCaptchaBitmap(LoginPersonalBankActivity activity,
			Bitmap captchaBitmap) {
		activity.captchaBitmap = captchaBitmap;
	}

	public static void setUsernameChanged(LoginPersonalBankActivity activity,
			boolean flag) {
		activity.usernameChanged = flag;
	}

	/**
	 * Created once per instance. onResume removes and re-adds this exact object, so replacing it
	 * would leave the previous watcher attached.
	 */
	public LoginPersonalBankActivity() {

		textWatcher = new PersonalTextWatcher(this);
	}

	public static ImageButton getClearButton(LoginPersonalBankActivity activity) {
		return activity.clearButton;
	}

	public static boolean hasResumed(LoginPersonalBankActivity activity) {
		return activity.resumed;
	}

	public static ImageView getRememberUserNameIconView(
			LoginPersonalBankActivity activity) {
		return activity.rememberUserNameIconView;
	}

	public static EditText getPasswordInput(LoginPersonalBankActivity activity) {
		return activity.passwordInput;
	}
	
	
	/**
	 * 初始化参数
	 * */
	private void initFields() {
		
		// Registers this instance in AppState.openActivities under a fixed name.
		AppState.openActivities.put("LoginPersonalBankActivity", this);
		
		loginTypes = new ArrayList();
		loginTypes.add("用户名");
		loginTypes.add("身份证");
		loginTypes.add("卡号");
		// A single list reused across selector clicks. Each click wraps it in a fresh PopupWindow
		// and adapter.
		dropdownList = new ListView(getApplicationContext());
		dropdownList.setDivider(null);
		dropdownList.setCacheColorHint(Color.TRANSPARENT);
		
		http_param = new HashMap();
		http_param.put("h", "0");
		http_param.put("w", "0");
		
		configStore = PreferenceStore.getInstance();
	}
	
	
	public static TextView getLoginTypeText(LoginPersonalBankActivity activity) {
		return activity.loginTypeText;
	}

	public static LinearLayout getCaptchaLayout(
			LoginPersonalBankActivity activity) {
		return activity.captchaLayout;
	}



	public static Button getLoginButton(LoginPersonalBankActivity activity) {
		return activity.loginButton;
	}

	public static EditText getCaptchaInput(LoginPersonalBankActivity activity) {
		return activity.captchaInput;
	}

	public static boolean isUsernameChanged(LoginPersonalBankActivity activity) {
		return activity.usernameChanged;
	}

	public static PersonalTextWatcher getTextWatcher(
			LoginPersonalBankActivity activity) {
		return activity.textWatcher;
	}

	public static Bitmap getCaptchaBitmap(LoginPersonalBankActivity activity) {
		return activity.captchaBitmap;
	}

	
	
	/**
	 * Needs the layout from setContentView in onCreate for every lookup. onResume relies on all of
	 * these fields being assigned.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		/**
		 * 登录按钮
		 */
		loginButton = (Button) findViewById(ResourceIds.id.btn_login_personalbank_login);
		CommonUtils.styleButton(loginButton);
		loginButton.setOnClickListener(this);
		/**
		 * 记住用户名图标
		 */
		rememberUserNameIconView = (ImageView) findViewById(ResourceIds.id.btn_login_personalbank_remember);
		rememberUserNameIconView.setOnClickListener(this);
		
		/**
		 * 登录用户名
		 */
		usernameInput = (EditText) findViewById(ResourceIds.id.et_login_personalbank_username);
		usernameInput.setOnFocusChangeListener(new PersonalUsernameFocusListener(this));
		passwordInput = (EditText) findViewById(ResourceIds.id.et_login_personalbank_password);
		
		/**
		 * 登录方式选择
		 */
		loginTypeSelector = (LinearLayout) findViewById(ResourceIds.id.ll_login_personalbank_type_selector);
		loginTypeSelector.setOnClickListener(this);
		loginTypeText = (TextView) findViewById(ResourceIds.id.tv_login_personalbank_type);
		
		captchaLayout = (LinearLayout) findViewById(ResourceIds.id.ll_login_personalbank_captcha);
		captchaImage = (ImageView) findViewById(ResourceIds.id.iv_login_personalbank_captcha);
		captchaImage.setOnClickListener(this);
		captchaInput = (EditText) findViewById(ResourceIds.id.et_login_personalbank_captcha);
		
		clearButton = (ImageButton) findViewById(ResourceIds.id.btn_clear_input);
		clearButton.setOnClickListener(new PersonalClearClickListener(this));
		
		showLoadingWithMessage(ResourceIds.id.layout_login_personalbank);
		// Login reads the password through passwordInput.getTag().toString(), so a non-null tag
		// must be present when the button is tapped.
		showVerifyInput(this.passwordInput, 1, 20, true, false);
	}
	
	/**
	 * The result is not shown here. The image appears only after setCaptchaBitmap stores it and a
	 * captchaErrorCode message arrives.
	 */
	private void requestCaptcha(HashMap args) {
		TaskExecutor.execute(new PersonalCaptchaTask(this, args));
	}

	/**
	 * The dialog shown here is dismissed first thing in handleCustomMessage, for any message.
	 */
	private void submitLogin(JSONObject paramData) {
		LoadingDialog.show(this, "登录中，请稍候", null, false);
		TaskExecutor.execute(new PersonalLoginTask(this, paramData));
	}

	/**
	 * Switches on msg.what: 301 offers a retry, 200 routes a logged-in user onward, failureCode
	 * (201) resets inputs and captchaErrorCode (300) shows the captcha. Other codes only dismiss
	 * the dialog. Returns true on every path.
	 */
	@Override
	public boolean handleCustomMessage(Message msg) {
		LoadingDialog.dismiss();
		int msgType = msg.what;
		switch (msgType) {
		case 301:
			DialogUtils.showRetryDialog(this, "无法连接到服务器，请检查网络再试...",new PersonalNetworkRetryListener(this));
			return true;
		case 200:
			// "login_success"
			loginInProgress = true;
			captchaLayout.setVisibility(View.GONE);
			loginSucceeded = true;
			
			// Registers a session callback before navigating. With a primary mobile number and
			// check state "0", agreement state "0" proceeds to the main screen, while any other
			// value opens the agreement page.
			SessionCallbackRegistry.getInstance().register(
					new PersonalSessionCallback(this));
			if (!TextUtils.isEmpty(AppState.session.getMobileNo())) {
				if ("0".equals(AppState.session.getCheckState())) {
					if ("0".equals(AppState.session.getAgreementState())) {
						CommonUtils.proceedToMain(this);
					} else {
						Intent intent = new Intent(this,
								CBWebviewActivity.class);
						JSONObject riskDictionary = new JSONObject();
						JSONObject data = new JSONObject();
						try {
							// The customer number travels as {"data":{"CSTNO":...}} in the param
							// extra. A JSONException from these puts means the page is not opened.
							data.put("CSTNO", AppState.session.getCustomerNo());
							riskDictionary.put("data", data);
							intent.putExtra("agreement", true);
							intent.putExtra("Category",
									"LoginPersonalBankActivity");
							intent.putExtra(
									"url",
									ServerConfig.baseUrl
											+ "/html/Register.html");
							intent.putExtra("title",
									getString(ResourceIds.string.register_agreement_title));
							intent.putExtra("param",
									riskDictionary.toString());
							this.startActivity(intent);
						} catch (JSONException e) {

						}
					}
				} else {
					// When the check state is not "0", the primary number is passed to
					// CheckingPhoneNumberActivity.
					String phone = AppState.session.getMobileNo();
					Intent i2 = new Intent(this, CheckingPhoneNumberActivity.class);
					i2.putExtra("phoneNumber", phone);
					startActivity(i2);
				}
			} else if (!TextUtils.isEmpty(AppState.session.getBackupMobileNo())) {
				// With no primary number, the backup number goes to the check screen. If neither
				// exists, ReplenishPhoneNumber opens.
				String phone = AppState.session.getBackupMobileNo();
				Intent intent = new Intent(this, CheckingPhoneNumberActivity.class);
				intent.putExtra("phoneNumber", phone);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ReplenishPhoneNumber.class);
				startActivity(intent);
			}
			return true;
		case failureCode:
			// "登录失败" 请求提示错误信息
			loginInProgress = false;
			// Both password and captcha are cleared so the user re-enters them. msg.obj must be a
			// LoginResponse, or the cast throws.
			this.passwordInput.setText("");
			this.captchaInput.setText("");
			LoginResponse rspInfo = (LoginResponse) msg.obj;
			DialogUtils.showMessage(this,rspInfo.toString());
			// If the checker accepts the response, the captcha row appears, a new image is
			// requested and the stored session is cleared.
			if (LoginResponseChecker.isSuccess(rspInfo)) {
				captchaLayout.setVisibility(View.VISIBLE);
				requestCaptcha(http_param);
				configStore.clearSession();
			}
			break;
		case captchaErrorCode:
			// 显示验证码图片
			captchaInput.setText("");
			// The entry field was emptied just above to match this image. A missing bitmap sets
			// the view to null.
			captchaImage.setImageBitmap(captchaBitmap);
			captchaImage.setVisibility(View.VISIBLE);
			break;
		}

		return true;
	}
	


	@Override
	public void onClick(View v) {
		// Called on every click, before any view id comparison.
		dismissLoading();
		if (v.getId() == ResourceIds.id.btn_login_personalbank_remember) {
			// 是否填写用户名
			if (AppState.rememberPersonal) {
				// Changes only the in-memory flag and the icon. Nothing is stored, and the next
				// onResume reloads the flag from personal_rememberUserName_flag.
				rememberUserNameIconView
						.setImageResource(ResourceIds.drawable.ic_remember_unchecked);
				AppState.rememberPersonal = false;
			} else {
				rememberUserNameIconView
						.setImageResource(ResourceIds.drawable.ic_remember_checked);
				AppState.rememberPersonal = true;
			}
		} else if (v.getId() == ResourceIds.id.btn_login_personalbank_login) {
			// When config value 1 is "1", the trimmed captcha must be exactly 4 characters. For
			// example, "x9k2" continues, while "x9" clears the field, refocuses it and aborts.
			if(!(CommonUtils.isEmpty(CommonUtils.getConfigValue(1))) &&"1".equals(CommonUtils.getConfigValue(1))){
				if(4 !=captchaInput.getText().toString().trim().length()){
					this.captchaInput.requestFocus();
					DialogUtils.showAlert(this, getString(ResourceIds.string.captcha_error_hint));
					this.captchaInput.setText("");
					return;
				}
			} 	
			// Mapped through toLocalizedKey before the placeholder check and the type matching
			// below.
			String pbLoginType = CommonUtils.toLocalizedKey(loginTypeText.getText().toString());
			if (pbLoginType.equals("请选择登录方式"))
			{
				DialogUtils.showAlert(this, getString(ResourceIds.string.select_login_type_hint));
				return;
			}

			// If the user has not edited the box and it still shows the formatted stored username,
			// the raw stored username replaces it.
			loginName = usernameInput.getText().toString().trim();

			
			String username = CommonUtils.formatLoginName(
					configStore.getString("personalbank_logintype", ""),
					configStore.getString("personalbank_username", ""));

			if (!usernameChanged && username.equals(loginName)) {
				loginName = configStore.getString("personalbank_username");
			} 

			String loginPwd = passwordInput.getTag().toString().trim();
			
			// Any exception while assembling the request skips submitLogin without a message.
			JSONObject paramData = new JSONObject();
			try {

				// Fixed request fields. The system id is mirrored into AppState.session.
				paramData.put("TRDSYSID", "9999");
				paramData.put("WEBADDR", AppEnvironment.getInstance().getWebAddress());
				paramData.put("CHANNEL", "01");
				AppState.session.setTrdSysId("9999");
				// VALIDATE carries the trimmed captcha only when the captcha is required,
				// otherwise an empty string.
				if(!(CommonUtils.isEmpty(CommonUtils.getConfigValue(1))) &&"1".equals(CommonUtils.getConfigValue(1))){
					paramData.put("VALIDATE", captchaInput.getText().toString().trim());
				}else{
					paramData.put("VALIDATE", "");
				}
				// A label matching none of these omits LGNTYPE and LGNNAME but still submits the
				// request.
				if (pbLoginType.equals("用户名")) {
					paramData.put("LGNTYPE", "02");
					paramData.put("LGNNAME", loginName);
					AppState.session.setLoginType("02");
					AppState.session.setLoginName(loginName);
				} else if (pbLoginType.equals("身份证")) {
					paramData.put("LGNTYPE", "03");
					paramData.put("LGNNAME", loginName);
					AppState.session.setLoginType("03");
					AppState.session.setLoginName(loginName);
				} else if (pbLoginType.equals(CommonUtils.toLocalizedKey("卡号"))) {
					paramData.put("LGNTYPE", "04");
					paramData.put("LGNNAME", loginName);
					AppState.session.setLoginType("04");
					AppState.session.setLoginName(loginName);
				}

				paramData.put("PWD", loginPwd);
				// Written before submission, so the session holds the attempted name even if login
				// fails.
				AppState.session.setLastLoginName(loginName);
				submitLogin(paramData);				// 登录接口请求

			} catch (Exception ex) {
			}
			
			
		} else if (v.getId() == ResourceIds.id.ll_login_personalbank_type_selector) {

			// Each click builds a new focusable popup (last argument true) and adapter over the
			// shared dropdownList, passing the current login type id.
			loginTypePopup = new PopupWindow(dropdownList,
					loginTypeSelector.getWidth(), LayoutParams.FILL_PARENT, true);

			loginTypeAdapter = new LoginTypeAdapter(this, loginTypes,
					loginTypeText, loginTypePopup, usernameInput,
					passwordInput, rememberUserNameIconView,
					AppState.rememberPersonal, LoginPersonalBankActivity.class,
					AppSessionManager.getInstance().getLoginTypeId());
			dropdownList.setAdapter(loginTypeAdapter);

			loginTypePopup.setBackgroundDrawable(new ColorDrawable(0));
			// Shown under the selector, raised 4 pixels so that it overlaps its bottom edge.
			loginTypePopup.showAsDropDown(loginTypeSelector, 0, -4);

		} else if (v.getId() == ResourceIds.id.iv_login_personalbank_captcha) {
			// Tapping the image requests a fresh captcha with the same http_param.
			requestCaptcha(http_param);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.activity_login_personalbank);
		// setContentView precedes initViews because the lookups need the layout. Both init steps
		// complete before onResume touches configStore and the widgets.
		initFields();
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		// Back finishes the screen, calls recordExit("03") and clears the activity stack,
		// consuming the key. Other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			CommonUtils.recordExit("03");
			ActivityStack.getInstance().clearAll();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		
		// Removed so that the programmatic setText calls below do not trigger textWatcher. The
		// same four are reattached at the end.
		this.usernameInput.removeTextChangedListener(this.textWatcher);
		this.passwordInput.removeTextChangedListener(this.textWatcher);
		this.loginTypeText.removeTextChangedListener(this.textWatcher);
		this.captchaInput.removeTextChangedListener(this.textWatcher);
		
		usernameChanged = false;
		usernameInput.setHint(getString(ResourceIds.string.select_login_type_hint));

		// When config value 1 is "1", the captcha row is shown and a new image is fetched on each
		// resume.
		if (!(CommonUtils.isEmpty(CommonUtils.getConfigValue(1))) &&"1".equals(CommonUtils.getConfigValue(1))) {
			captchaLayout.setVisibility(View.VISIBLE);
			requestCaptcha(http_param);
		}
		// Reloading from storage discards any unsaved toggle made in onClick.
		AppState.rememberPersonal = configStore.getBoolean(
				"personal_rememberUserName_flag", false);
		if (AppState.rememberPersonal)
		{
			rememberUserNameIconView
					.setImageResource(ResourceIds.drawable.ic_remember_checked);
			// When remembering, the stored way label (the placeholder by default) and the
			// formatted username are restored. Otherwise the label returns to the hint and the
			// username is emptied.
			String loginTypeStr = configStore
					.getString("personalbank_way",
							"请选择登录方式");
			loginTypeText.setText(loginTypeStr);
			String username = CommonUtils.formatLoginName(
					configStore.getString("personalbank_logintype", ""),
					configStore.getString("personalbank_username", ""));
			usernameInput.setText(username);
		}
		else
		{
			rememberUserNameIconView
					.setImageResource(ResourceIds.drawable.ic_remember_unchecked);
			loginTypeText.setText(getString(ResourceIds.string.select_login_type_hint));
			usernameInput.setText("");
		}

		resumed = true;

		// Adds another PersonalResumeCallback on every resume.
		AppSessionManager.getInstance().addResumeCallback(
				new PersonalResumeCallback(this));

		this.usernameInput.addTextChangedListener(this.textWatcher);
		this.passwordInput.addTextChangedListener(this.textWatcher);
		this.loginTypeText.addTextChangedListener(this.textWatcher);
		this.captchaInput.addTextChangedListener(this.textWatcher);
	}
}
