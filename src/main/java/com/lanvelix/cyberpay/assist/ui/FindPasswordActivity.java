/*
 * Lets a user request a password reset by entering a login name and a four-character captcha, then
 * sends them to the next screen based on the reply. onCreate wires the views, registers the
 * activity in AppState.activityRegistry, prefills the name from the "login_name" extra and builds
 * the captcha size map. onResume then fetches a captcha through FindPasswordCaptchaTask.
 * Submitting runs PasswordResetTask on TaskExecutor, and every result arrives in
 * handleCustomMessage keyed by msg.what. The captcha bitmap and the mobileNo, accNo and bankName
 * routing values are assigned only through the static setters, which together with the static
 * getters give outside code access to the private state.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.FindPasswordCaptchaTask;
import unnamed.FindPasswordRetryCallback;
import unnamed.FindPasswordTextWatcher;
import unnamed.LoadingDialog;
import unnamed.LoginNameFocusListener;
import unnamed.LoginResponse;
import unnamed.PasswordResetTask;
import unnamed.PreferenceStore;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * handleCustomMessage treats this msg.what value as "captcha image is ready".
     */
    private final int captchaRequestCode = 200;
    private String userName;
    private ImageView captchaImage;
    /**
     * Stays null until setCaptchaBitmap is called, and onClick refuses to submit while it is null.
     */
    private Bitmap captchaBitmap = null;
    /**
     * mobileNo, accNo and bankName are read only by the 102 branch of handleCustomMessage to pick
     * the next screen.
     */
    private String mobileNo;
    private String accNo;
    private String bankName;
    private EditText loginNameEdit;
    private EditText validateCodeEdit;
    private TextView titleText;
    private Button submitButton;
	private ImageView backButton;
    /**
     * Both "h" and "w" are "0", and the same map is passed unchanged to every captcha request.
     */
    HashMap sizeParams = null;
    PreferenceStore configStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_find_password);
        // initViews must run first because shouldHandleLifecycle writes into loginNameEdit, which
        // initViews looks up.
        initViews();
        shouldHandleLifecycle();
    }

    private void shouldHandleLifecycle() {
        AppState.activityRegistry.put("FindPasswordActivity", this);
        String account = getIntent().getStringExtra("login_name");
        if(!TextUtils.isEmpty(account)) {
            loginNameEdit.setText(account);
        }
        sizeParams = new HashMap();
        sizeParams.put("h", "0");
        sizeParams.put("w", "0");
        configStore = PreferenceStore.getInstance();
    }

    @Override
    protected void initViews() {
        super.initViews();
        captchaImage = (ImageView)findViewById(ResourceIds.id.find_captcha_image);
        titleText = (TextView)findViewById(ResourceIds.id.title_text);
		titleText.setText("密码重置");
		backButton = (ImageView) findViewById(ResourceIds.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
        loginNameEdit = (EditText)findViewById(ResourceIds.id.find_login_name);
        loginNameEdit.setOnFocusChangeListener(new LoginNameFocusListener(this));
        loginNameEdit.addTextChangedListener(new FindPasswordTextWatcher(this));
        validateCodeEdit = (EditText)findViewById(ResourceIds.id.find_validate_code);
        validateCodeEdit.addTextChangedListener(new FindPasswordTextWatcher(this));
        captchaImage.setOnClickListener(this);
        submitButton = (Button)findViewById(ResourceIds.id.find_submit_button);
        CommonUtils.setupButton(submitButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean handleCustomMessage(Message msg) {
        int msgID = msg.what;
        LoadingDialog.dismiss();
        if(msgID == 103) {
            // A new captcha is requested before the message is shown, so the next attempt has a
            // new image; the 200 handler then clears the typed code.
            requestCaptcha(sizeParams);
            String result = ((LoginResponse)msg.obj).toString();
            DialogUtils.showMessage(this, result);
        } else if(msgID == 102) {
            // When CommonUtils.hasEmpty reports a gap between accNo and bankName, the phone path
            // is used: ResetPasswrodActivity if mobileNo is non-empty, otherwise an error. If both
            // are present, SafeIdentificationActivity receives all four values. For example, accNo
            // set with bankName null takes the phone path.
            if(CommonUtils.hasEmpty(new String[] {
                accNo, bankName
            })) {
            	if(!TextUtils.isEmpty(mobileNo)){
            		Intent intent = new Intent(getApplicationContext(), ResetPasswrodActivity.class);
                    intent.putExtra("MOBILENO", mobileNo);
                    intent.putExtra("userName",userName);
                    startActivity(intent);
            	}else{
            		DialogUtils.showError(this, "您的星云通行证还没有绑定手机，不能在云途支付中重设密码");
            	}
            } else {
                Intent intent = new Intent(getApplicationContext(), SafeIdentificationActivity.class);
                intent.putExtra("BANKNAME", bankName);
                intent.putExtra("ACCNO", accNo);
                intent.putExtra("MOBILENO", mobileNo);
                intent.putExtra("userName",userName);
                startActivity(intent);
            }
        } else if(msgID == captchaRequestCode) {
            // Any code typed for the previous image is cleared before the new image is shown.
            validateCodeEdit.setText("");
            captchaImage.setImageBitmap(captchaBitmap);
            captchaImage.setVisibility(View.VISIBLE);
        } else if(msgID == 201){
            DialogUtils.showRetryDialog(FindPasswordActivity.this, "无法连接到服务器，请检查网络再试...", new FindPasswordRetryCallback(this));
        }

        return true;
    }

    /**
     * Despite its name, this only validates the login name. On failure it clears and refocuses the
     * field, shows the error and returns false, so the caller stops.
     */
    public boolean buildQrCodeUrl(String str) {
        if(!CommonUtils.isValidLoginName(str)) {
            loginNameEdit.setText("");
            loginNameEdit.requestFocus();
            DialogUtils.showError(this, getString(ResourceIds.string.invalid_account));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // userName is stored in a field on every click, including back, because the 102 branch
        // later forwards it to the next screen.
        userName = loginNameEdit.getText().toString().trim();
        String validateCode = validateCodeEdit.getText().toString().trim();
        if(view.getId() == ResourceIds.id.find_captcha_image) {
            requestCaptcha(sizeParams);
        } else if(view.getId() == ResourceIds.id.find_submit_button) {
            // If the typed name equals the value getSavedAccount derives from the saved login type
            // and username (the form shown for a remembered account), the raw saved username is
            // sent instead.
            String phoneNumber = CommonUtils.getSavedAccount(
                configStore.getString("lanvelix_logintype", ""), 
                configStore.getString("lanvelix_username", "")
            );
            if(phoneNumber.equals(userName)) {
                userName = configStore.getString("lanvelix_username");
            }

            if(!buildQrCodeUrl(userName)) {
                return;
            }

            if(captchaBitmap == null) {
                DialogUtils.showError(this, getString(ResourceIds.string.captcha_not_loaded));
                return;
            }
            // The trimmed code must be exactly four characters; "12" or "12345" is rejected and
            // the field cleared.
            if(4 != validateCodeEdit.getText().toString().trim().length()){
        		DialogUtils.showError(this, getString(ResourceIds.string.invalid_validate_code));
        		validateCodeEdit.setText("");
        		return;
        	}
            JSONObject reqValue = new JSONObject();
            // Submission happens inside the try, so a JSONException skips requestPasswordReset and
            // shows no loading dialog.
            try{
                reqValue.put("LOGINNAME", userName);
                reqValue.put("CSTNO", "");
                reqValue.put("VALIDATE", validateCodeEdit.getText().toString().trim());
                requestPasswordReset(reqValue);
            } catch(JSONException je) {

            }
        } else if(view.getId() == ResourceIds.id.back_button) {
			finish();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen always shows a fresh captcha.
        requestCaptcha(sizeParams);
    }
    private void requestCaptcha(HashMap sizeParas) {
        FindPasswordCaptchaTask task = new FindPasswordCaptchaTask(this, sizeParas);
        TaskExecutor.execute(task);
    }
    private void requestPasswordReset(JSONObject jsObject){
    	// Shown before the task starts; handleCustomMessage dismisses it when any result message
    	// arrives.
    	LoadingDialog.show(this);
        PasswordResetTask task = new PasswordResetTask(this, jsObject);
        TaskExecutor.execute(task);
	}
    public static EditText getLoginNameEdit(FindPasswordActivity instance) {
        return instance.loginNameEdit;
    }

    public static void setCaptchaBitmap(FindPasswordActivity instance, Bitmap bitmap) {
        instance.captchaBitmap = bitmap;
    }

    public static void setAccNo(FindPasswordActivity instance, String accNo) {
        instance.accNo = accNo;
    }

    public static EditText getValidateCodeEdit(FindPasswordActivity instance) {
        return instance.validateCodeEdit;
    }

    public static void setMobileNo(FindPasswordActivity instance, String mobileNo) {
        instance.mobileNo = mobileNo;
    }

    public static Button getSubmitButton(FindPasswordActivity instance) {
        return instance.submitButton;
    }

    public static void setBankName(FindPasswordActivity instance, String bankName) {
        instance.bankName = bankName;
    }

    public static Bitmap getCaptchaBitmap(FindPasswordActivity instance) {
        return instance.captchaBitmap;
    }
}
