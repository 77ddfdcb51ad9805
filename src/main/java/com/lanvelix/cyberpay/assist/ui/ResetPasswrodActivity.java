/*
 * Lets a user set a new password, proving identity with an SMS code sent to the bound phone.
 * onCreate inflates the layout, then initViews finds the views and initData reads userName and
 * MOBILENO from the launching intent and shows the masked number. The code view is set up only
 * after that, since it needs the number. onClick runs the password checks in
 * shouldHandleLifecycle, then the vaId and code checks, and posts a ResetPasswordRequestTask;
 * handleCustomMessage shows the success or error dialog with its listener.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.ResetFailListener;
import unnamed.ResetPasswordRequestTask;
import unnamed.ResetSuccessListener;
import unnamed.ResetVercodeListener;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

/**
 * 重置密码
 */
public class ResetPasswrodActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private EditText newPasswordInput;

    private EditText confirmPasswordInput;

    private TextView titleText;

    private TextView submitButton;

    private TextView hintText;

    /**
     * Empty until setVaId stores it; submit stops with a message while it is empty.
     */
    private String vaId;

    private String userName = null;

    /**
     * Bound phone number from the MOBILENO extra; it feeds the hint, the code view and, minus its
     * first character, CSTNO.
     */
    private String mobileNo;

    private CheckVercodeView vercodeView;

    /**
     * Static accessors give outside code read and write access to an instance's private vaId.
     */
    public static String getVaId(ResetPasswrodActivity activity) {
        return activity.vaId;
    }

    public static void setVaId(ResetPasswrodActivity activity, String vaId) {
        activity.vaId = vaId;
    }

    /**
     * 重置密码请求
     * 
     * @param obj
     *            请求参数
     */
    private void submitReset(JSONObject obj) {
        LoadingDialog.show(this);

        TaskExecutor.execute(new ResetPasswordRequestTask(this, obj));
    }

    private void initData() {
        // Registers under "ResetPasswrodActivity" in the shared registry. The hint line below
        // needs hintText, so initViews must run before this method.
        AppState.activities.put("ResetPasswrodActivity", this);
        userName = getIntent().getStringExtra("userName");
        mobileNo = getIntent().getStringExtra("MOBILENO");
        hintText.setText("验证码将发送到你的绑定手机号" + CommonUtils.maskMobile(mobileNo) + "上");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 页面标题
        titleText = (TextView) this.findViewById(ResourceIds.id.title_text);
        titleText.setText(ResourceIds.string.reset_password_title);
        backButton = (ImageView) this.findViewById(ResourceIds.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        newPasswordInput = (EditText) this.findViewById(ResourceIds.id.new_password_input);
        confirmPasswordInput = (EditText) this.findViewById(ResourceIds.id.confirm_password_input);
        submitButton = (TextView) this.findViewById(ResourceIds.id.reset_submit);
        // Focus starts on the submit button rather than on a password field.
        submitButton.requestFocus();
        submitButton.setOnClickListener(this);
        hintText = (TextView) findViewById(ResourceIds.id.vercode_hint_text);
    }

    /**
     * 处理Handler消息的回调方法子类根据需要override
     */
    @Override
    public boolean handleCustomMessage(Message msg) {
        // Dismissed on every message before branching; any what other than 100 and 101 only closes
        // the dialog.
        LoadingDialog.dismiss();

        if (msg.what == 100) { // Success：
            DialogUtils.showAlertWithCallback(this, getString(ResourceIds.string.reset_password_success),
                    new ResetSuccessListener(this));
        }
        else if (msg.what == 101) { // 失败
            DialogUtils.showErrorDialog(this, ((LoginResponse) msg.obj).toString(),
                    new ResetFailListener(this));
        }

        return true;
    }

    public boolean buildQrCodeUrl(String urlStr) {
        return CommonUtils.checkFormat(urlStr);
    }

    /**
     * Returns true only when both fields are non-empty, both pass CommonUtils.isPasswordValid and
     * their tag values match. Every failure shows a message, and all but the empty case also clear
     * both fields and focus the confirmation input.
     */
    public boolean shouldHandleLifecycle() {
        boolean result = false;

        if (CommonUtils.isEmpty(newPasswordInput.getText().toString())
                || CommonUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            DialogUtils.showMessage(ResetPasswrodActivity.this,
                    getString(ResourceIds.string.password_empty));
        }
        else {

            boolean verifyPass = CommonUtils.isPasswordValid(ResourceIds.id.confirm_password_input, progressDialog)
                    && CommonUtils.isPasswordValid(ResourceIds.id.new_password_input, progressDialog);

            if (verifyPass) {
                // The match is checked on each input's tag, not on its visible text.
                String passwords = confirmPasswordInput.getTag().toString()
                        .trim();
                String newPasswords = newPasswordInput.getTag().toString()
                        .trim();
                if (!passwords.equals(newPasswords)) {
                    // dialog提示text
                    DialogUtils.showMessage(ResetPasswrodActivity.this,
                            getString(ResourceIds.string.password_mismatch));
                    newPasswordInput.setText("");
                    confirmPasswordInput.setText("");
                    confirmPasswordInput.requestFocus();
                }
                else {
                    result = true;
                }

            }
            else {
                String toastText = getString(ResourceIds.string.password_invalid);
                // dialog提示text
                DialogUtils
                        .showMessage(ResetPasswrodActivity.this, toastText);
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
                confirmPasswordInput.requestFocus();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.reset_submit) { // 密码重置
            // Password checks come first; vaId and the code are checked only once they pass.
            if (shouldHandleLifecycle()) {
                // 没有检测到vaid
                if (TextUtils.isEmpty(vaId)) {
                    DialogUtils.showMessage(this, getString(ResourceIds.string.vaid_missing));
                }
                else {
                    // 获取验证码
                    String code = vercodeView.getInputText();

                    // 验证码不能为空
                    if (TextUtils.isEmpty(code)) {
                        DialogUtils.showMessage(this, getString(ResourceIds.string.vercode_empty));
                        vercodeView.getInputView().requestFocus();
                    }
                    else if (!CommonUtils.isValidVercode(code)) {
                        // 手机验证码格式不正确
                        DialogUtils
                                .showMessage(ResetPasswrodActivity.this,
                                        getString(ResourceIds.string.vercode_invalid));
                        // A wrongly formatted code is cleared and refocused, while an empty one
                        // only gets focus.
                        vercodeView.getInputView().setText("");
                        vercodeView.getInputView().requestFocus();
                    }
                    else {
                        String newPassword = newPasswordInput.getTag().toString()
                                .trim();

                        Logger.log("----------------");

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("LOGINNAME", userName);
                            obj.put("NEWPWD", newPassword);
                            // Strength comes from progressDialog's character-type count and
                            // complexity for the new-password input plus the visible text length,
                            // while NEWPWD itself is taken from the tag.
                            obj.put("PWDINTENSITY",
                                    CommonUtils.getPasswordStrength(progressDialog
                                            .getCharTypeCount(ResourceIds.id.new_password_input), progressDialog
                                            .getComplexity(ResourceIds.id.new_password_input),
                                            newPasswordInput.getText()
                                                    .toString()
                                                    .length()));
                            obj.put("VAID", vaId);
                            obj.put("VANO", code);
                            // CSTNO is the bound number minus its first character, e.g.
                            // 12345678901 gives 2345678901.
                            obj.put("CSTNO", mobileNo.substring(1));
                            submitReset(obj);
                        }
                        catch (JSONException e) {
                        }
                    }
                }
            }
        }
        else if (v.getId() == ResourceIds.id.back_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.reset_password);

        initViews();

        initData();

        // Set up after initData because setPhoneNumberField needs mobileNo from the intent; type
        // "0002" and a ResetVercodeListener follow.
        vercodeView = (CheckVercodeView) this.findViewById(ResourceIds.id.reset_vercode_view);

        // 校验码验证
        vercodeView.setPhoneNumberField(mobileNo);

        CommonUtils.setVercodeType(vercodeView, "0002");

        vercodeView.setListener(new ResetVercodeListener(this));

        showLoadingWithMessage(ResourceIds.id.reset_content_layout);

        // showVerifyInput is applied to both password inputs with identical arguments.
        showVerifyInput(confirmPasswordInput, 1, 20, true, false);
        showVerifyInput(newPasswordInput, 1, 20, true, false);

    }
}
