/*
 * Bank-user login screen, the first tab of LoginActivity. It collects a login name, a password
 * taken from the password field's tag, and a four-character captcha when the saved flag
 * CommonUtils.getSavedValue(0) equals "1". onClick validates these, builds a JSON request and runs
 * LoginTask on TaskExecutor, showing a loading dialog. Results come back to handleCustomMessage:
 * 100 routes a logged-in user by phone, sign and agreement flags; 101 clears the inputs and may
 * require a captcha; 200 shows a captcha image; 201 offers a retry. onResume detaches the shared
 * text watcher, restores the remembered name and captcha row, then reattaches the watcher. Static
 * accessors give outside code access to the private views and state.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;
import unnamed.AppState;
import unnamed.ActivityStack;
import unnamed.BankLoginFocusListener;
import unnamed.CaptchaRefreshListener;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginCaptchaTask;
import unnamed.LoginResponse;
import unnamed.LoginResponseChecker;
import unnamed.LoginRetryCallback;
import unnamed.LoginSessionCallback;
import unnamed.LoginTask;
import unnamed.LoginTextWatcher;
import unnamed.PreferenceStore;
import unnamed.ResourceIds;
import unnamed.ServerConfig;
import unnamed.SessionCallbackRegistry;
import unnamed.TaskExecutor;

/**
 * 银行用户登录
 */
public class LoginLanveLixActivity extends BaseActivity implements View.OnClickListener {
    private final int captchaWidthCode = 100;
    private final int captchaHeightCode = 101;
    /**
     * handleCustomMessage treats this msg.what value as "captcha image is ready".
     */
    private final int captchaRequestCode = 200;
    private Button registerButton;
    private EditText loginNameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    /**
     * Set true on message 100 and false on message 101.
     */
    private boolean loggingIn = false;
    private TextView forgotPasswordText;
    private ImageView rememberIcon;
    private LinearLayout validateCodeLayout;
    private EditText validateCodeEdit;
    private ImageView captchaImage;
    private ImageButton captchaRefreshButton;
    /**
     * Set true once message 100 arrives and is never reset here.
     */
    private boolean loginHandled = false;
    private String loginName = "";
    /**
     * Filled from the password field's tag, not its visible text, in onClick.
     */
    private String password = null;
    /**
     * Set to "10", "11" or "12" by whichever login-name check matches first. If none matches, it
     * keeps its previous value.
     */
    private String loginType = null;
    private Bitmap captchaBitmap = null;
    HashMap sizeParams = null;
    public PreferenceStore configStore = null;
    /**
     * Reset to false on each resume and changed only through setNameChecked. While true, onClick
     * sends the typed name as it is instead of swapping in the saved username.
     */
    private boolean nameChecked = false;
    /**
     * One shared instance is attached to all three fields, so onResume can remove and reattach
     * exactly this object.
     */
    private LoginTextWatcher textWatcher = new LoginTextWatcher(this);
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_bank_login);
        // Touches no views, so it can safely run before initViews.
        shouldHandleLifecycle();
        initViews();
    }

    private void shouldHandleLifecycle() {
        AppState.activityRegistry.put("LoginLanveLixActivity", this);
        sizeParams = new HashMap();
        sizeParams.put("h", "0");
        sizeParams.put("w", "0");
        configStore = PreferenceStore.getInstance();
    }

    @Override
    protected void initViews() {
        super.initViews();
        loginNameEdit = (EditText) findViewById(ResourceIds.id.login_name);
        loginNameEdit.setOnFocusChangeListener(new BankLoginFocusListener(this));
        passwordEdit = (EditText) findViewById(ResourceIds.id.login_password);
        passwordEdit.requestFocus();
        loginButton = (Button) findViewById(ResourceIds.id.login_button);
        CommonUtils.setupButton(loginButton);
        loginButton.setOnClickListener(this);
        forgotPasswordText = (TextView) findViewById(ResourceIds.id.forgot_password);
        forgotPasswordText.setOnClickListener(this);
        rememberIcon = (ImageView) findViewById(ResourceIds.id.remember_username);
        rememberIcon.setOnClickListener(this);
        validateCodeLayout = (LinearLayout) findViewById(ResourceIds.id.validate_code_layout);
        captchaImage = (ImageView) findViewById(ResourceIds.id.captcha_image);
        captchaImage.setOnClickListener(this);
        captchaRefreshButton = (ImageButton) findViewById(ResourceIds.id.captcha_refresh_button);
        captchaRefreshButton.setOnClickListener(new CaptchaRefreshListener(this));
        validateCodeEdit = (EditText) findViewById(ResourceIds.id.validate_code);
        registerButton = (Button) findViewById(ResourceIds.id.register_button);
        registerButton.setText(getString(ResourceIds.string.register));
        registerButton.setOnClickListener(this);
        showLoadingWithMessage(ResourceIds.id.login_content);
        showVerifyInput(passwordEdit, 1, 20, true, false);
    }

    @Override
    public boolean handleCustomMessage(Message msg) {
        // Dismissed for every message code before branching.
        LoadingDialog.dismiss();
        int msgID = msg.what;
        if(msgID == 100) {
            loggingIn = true;
            validateCodeLayout.setVisibility(View.GONE);
            loginHandled = true;
            // A LoginSessionCallback bound to this activity is registered with the shared
            // SessionCallbackRegistry on every successful login.
            SessionCallbackRegistry.getInstance().register(new LoginSessionCallback(this));
            // No phone number leads to ReplenishPhoneNumber. If there is a phone and signFlag is
            // not "0", the user goes to CheckingPhoneNumberActivity with the number. If signFlag
            // is "0", agreementFlag "0" goes to the main screen, and any other agreementFlag opens
            // the agreement web page.
            if(!TextUtils.isEmpty(AppState.userInfo.getPhoneNumber())) {
                if("0".equals(AppState.userInfo.getSignFlag())) {
                    if("0".equals(AppState.userInfo.getAgreementFlag())) {
                        CommonUtils.navigateToMain(this);
                    } else {
                        Intent intent = new Intent(this, CBWebviewActivity.class);
                        // The page receives {"data":{"CSTNO":...}} as a JSON string in the "param"
                        // extra, with "agreement" true and this class named as "Category".
                        JSONObject jsParam = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("CSTNO", AppState.userInfo.getCstNo());
                            jsParam.put("data", data);
                            intent.putExtra("agreement", true);
                            intent.putExtra("Category", "LoginLanveLixActivity");
                            String url = ServerConfig.webUrl + "/html/Register.html";
                            intent.putExtra("url", url);
                            intent.putExtra("title", getString(ResourceIds.string.agreement_title));
                            intent.putExtra("param", jsParam.toString());
                            startActivity(intent);
                        } catch(JSONException je) {

                        }
                    }
                } else {
                    String phoneNumber = AppState.userInfo.getPhoneNumber();
                    Intent intent = new Intent(this, CheckingPhoneNumberActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, ReplenishPhoneNumber.class);
                startActivity(intent);
            }
        } else if(msgID == 101) {
            loggingIn = false;
            // After a failed login, the password and captcha fields are cleared so nothing stale
            // is resubmitted.
            passwordEdit.setText("");
            validateCodeEdit.setText("");
            LoginResponse loginResp = (LoginResponse)msg.obj;
            DialogUtils.showMessage(this, loginResp.toString());
            // When LoginResponseChecker.shouldRetry accepts the response, the captcha row is
            // shown, a new image is requested and configStore.clear() is called.
            if(LoginResponseChecker.shouldRetry(loginResp)) {
                validateCodeLayout.setVisibility(View.VISIBLE);
                requestCaptcha(sizeParams);
                configStore.clear();
            }
        } else if(msgID == captchaRequestCode) {
            // Any code typed for the previous image is cleared, and the row is shown even if it
            // was hidden.
            validateCodeEdit.setText("");
            captchaImage.setImageBitmap(captchaBitmap);
            validateCodeLayout.setVisibility(View.VISIBLE);
        } else if(msgID == 201) {
            DialogUtils.showRetryDialog(LoginLanveLixActivity.this, "无法连接到服务器，请检查网络再试...", new LoginRetryCallback(this));
        }

        return true;
    }

    private void requestCaptcha(HashMap sizeParams) {
        LoginCaptchaTask task = new LoginCaptchaTask(this, sizeParams);
        TaskExecutor.execute(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watchers are removed first so that the setText calls below, which restore or clear the
        // name, never reach textWatcher; they are reattached at the end.
        loginNameEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);
        validateCodeEdit.removeTextChangedListener(textWatcher);
        nameChecked = false;
        // The captcha row is shown and an image fetched only when the saved value at index 0 is
        // non-empty and equals "1"; onClick uses the same test.
        if(!CommonUtils.isNullOrEmpty(CommonUtils.getSavedValue(0)) && "1".equals(CommonUtils.getSavedValue(0))) {
            validateCodeLayout.setVisibility(View.VISIBLE);
            requestCaptcha(sizeParams);
        }

        // The preference defaults to false. When it is true, the field shows the form
        // getSavedAccount derives from the saved type and username; otherwise the field is
        // emptied.
        AppState.rememberUser = configStore.getBoolean("lanvelix_rememberUserName_flag", false);
        if(AppState.rememberUser) {
            rememberIcon.setImageResource(ResourceIds.drawable.remember_checked);
            String lastUserName = CommonUtils.getSavedAccount(
                configStore.getString("lanvelix_logintype", ""),
                configStore.getString("lanvelix_username", ""));
            loginNameEdit.setText(lastUserName);
        } else {
            rememberIcon.setImageResource(ResourceIds.drawable.remember_unchecked);
            AppState.rememberUser = false;
            loginNameEdit.setText("");
        }
        resumed = true;
        loginNameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        validateCodeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        // Any click first dismisses the inherited loading view.
        dismissLoading();
        if(view.getId() == ResourceIds.id.remember_username) {
            // Only AppState.rememberUser and the icon change here; nothing is written to
            // configStore.
            if(AppState.rememberUser) {
                rememberIcon.setImageResource(ResourceIds.drawable.remember_unchecked);
                AppState.rememberUser = false;
            } else {
                rememberIcon.setImageResource(ResourceIds.drawable.remember_checked);
                AppState.rememberUser = true;
            }
        } else if(view.getId() == ResourceIds.id.login_button) {
            loginName = loginNameEdit.getText().toString().trim();
            String phoneNumber = CommonUtils.getSavedAccount(
                configStore.getString("lanvelix_logintype", ""),
                configStore.getString("lanvelix_username", ""));
            // Same substitution as on the reset screen: a name equal to the remembered display
            // form becomes the raw saved username, unless nameChecked is set.
            if(phoneNumber.equals(loginName) && !nameChecked) {
                loginName = configStore.getString("lanvelix_username");
            }

            if(!CommonUtils.isValidLoginName(loginName)) {
                DialogUtils.showError(this, getString(ResourceIds.string.invalid_login_name));
                loginNameEdit.setText("");
                loginNameEdit.requestFocus();
                return;
            }

            // The tag is read here, while the inherited check below validates the password field
            // by its id.
            password = passwordEdit.getTag().toString().trim();
            if(!CommonUtils.isValidInput(ResourceIds.id.login_password, progressDialog)) {
                DialogUtils.showError(this, getString(ResourceIds.string.invalid_password));
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                return;
            }

            // Four characters are required only while the captcha flag is "1"; otherwise any
            // captcha content is ignored and VALIDATE is sent empty.
            if(CommonUtils.isNullOrEmpty(CommonUtils.getSavedValue(0)) == false && "1".equals(CommonUtils.getSavedValue(0)) && 4 
                    != validateCodeEdit.getText().toString().trim().length()) {
                validateCodeEdit.requestFocus();
                DialogUtils.showError(this, getString(ResourceIds.string.invalid_validate_code));
                validateCodeEdit.setText("");
                return;
            }

            JSONObject reqValue = new JSONObject();
            try {
                reqValue.put("LGNNAME", loginName);
                reqValue.put("PWD", password);
                reqValue.put("TRDSYSID", "");
                // The cached trade system id is reset to match the empty TRDSYSID sent.
                AppState.userInfo.setTradeSysId("");
                AppEnvironment env = AppEnvironment.getInstance();
                reqValue.put("WEBADDR", env.getWebAddress());
                reqValue.put("CHANNEL", "01");
                if(CommonUtils.isNullOrEmpty(CommonUtils.getSavedValue(0)) == false && "1".equals(CommonUtils.getSavedValue(0))) {
                    reqValue.put("VALIDATE", validateCodeEdit.getText().toString().trim());
                } else {
                    reqValue.put("VALIDATE", "");
                }
                // Checks run in order card, mobile, customer, and the first match wins. A name
                // that passes both isCardNo and isMobile gets "10". If none matches, LGNTYPE is
                // left out of the request.
                if(CommonUtils.isCardNo(loginName)) {
                    reqValue.put("LGNTYPE", "10");
                    loginType = "10";
                } else if(CommonUtils.isMobile(loginName)) {
                    reqValue.put("LGNTYPE", "11");
                    loginType = "11";
                } else if(CommonUtils.isCustomerNo(loginName)) {
                    reqValue.put("LGNTYPE", "12");
                    loginType = "12";
                }
                // Inside the try, so a JSONException skips the request and no loading dialog
                // appears.
                submitLogin(reqValue);
            } catch(JSONException je) {

            }
        } else if(view.getId() == ResourceIds.id.forgot_password) {
            // The raw field text, not the substituted username, is passed as "login_name", which
            // FindPasswordActivity uses to prefill its name field.
            String loginName = loginNameEdit.getText().toString().trim();
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("login_name", loginName);
            startActivity(intent);
        } else if(view.getId() == ResourceIds.id.captcha_image) {
            requestCaptcha(sizeParams);
        } else if(view.getId() == ResourceIds.id.register_button) {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        }
    }

    /**
     * 提交登录请求
     */
    private void submitLogin(JSONObject reqValue) {
        // Dismissed by handleCustomMessage when LoginTask reports back.
        LoadingDialog.show(this, "登录中，请稍候", null, false);
        LoginTask loginTask = new LoginTask(this, reqValue);
        TaskExecutor.execute(loginTask);
    }

    public static EditText getLoginNameEdit(LoginLanveLixActivity instance) {
        return instance.loginNameEdit;
    }

    public static void setCaptchaBitmap(LoginLanveLixActivity instance, Bitmap bitmap) {
        instance.captchaBitmap = bitmap;
    }

    public static void setNameChecked(LoginLanveLixActivity instance, boolean nameChecked) {
        instance.nameChecked = nameChecked;
    }

    public static EditText getPasswordEdit(LoginLanveLixActivity instance) {
        return instance.passwordEdit;
    }

    public static ImageButton getCaptchaRefreshButton(LoginLanveLixActivity instance) {
        return instance.captchaRefreshButton;
    }

    public static boolean isResumed(LoginLanveLixActivity instance) {
        return instance.resumed;
    }

    public static ImageView getRememberIcon(LoginLanveLixActivity instance) {
        return instance.rememberIcon;
    }

    public static LinearLayout getValidateCodeLayout(LoginLanveLixActivity instance) {
        return instance.validateCodeLayout;
    }

    public static Button getLoginButton(LoginLanveLixActivity instance) {
        return instance.loginButton;
    }

    public static EditText getValidateCodeEdit(LoginLanveLixActivity instance) {
        return instance.validateCodeEdit;
    }

    public static boolean isNameChecked(LoginLanveLixActivity instance) {
        return instance.nameChecked;
    }

    public static String getLoginName(LoginLanveLixActivity instance) {
        return instance.loginName;
    }

    public static String getPassword(LoginLanveLixActivity instance) {
        return instance.password;
    }

    public static String getLoginType(LoginLanveLixActivity instance) {
        return instance.loginType;
    }

    public static Bitmap getCaptchaBitmap(LoginLanveLixActivity instance) {
        return instance.captchaBitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like LoginActivity's back button: finish, record exit code "03", close
        // everything in ActivityStack, and consume the key by returning true.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            CommonUtils.recordExit("03");
            ActivityStack.getInstance().finishAll();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
