/*
 * Collects a phone number and SMS verification code to bind that phone to the current pay user. It
 * posts a bind request, and also a sign-state update when the mobile-check flag in
 * AppState.userInfo is not "0". initViews wires the views and shows or hides the confirmation and
 * login-option rows from AppState.userInfo. onClick validates the input and builds the JSON
 * requests, and the background tasks reply through handleCustomMessage, which dismisses the
 * loading dialog and then shows the result or restarts at LoginActivity. vaId is only filled
 * through the static setter, and onCreate registers the activity in AppState.activities so a later
 * reset can finish it.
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
import unnamed.BindRequestTask;
import unnamed.BindSuccessHomeListener;
import unnamed.BindSuccessListener;
import unnamed.CancelBindConfirmListener;
import unnamed.CancelBindExitListener;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.ResourceIds;
import unnamed.ServerConfig;
import unnamed.SignStateRequestTask;
import unnamed.TaskExecutor;
import unnamed.PayUserInfo;
import unnamed.UserInfoRequestTask;
import unnamed.VercodeCompleteListener;

/**
 * 手机号绑定
 */
public class ReplenishPhoneNumber extends BaseActivity implements View.OnClickListener {

    private TextView titleText;

    private TextView submitButton;

    private EditText phoneInput;

    private String phoneNumber;

    // 是否需要确认手机号码
    private RelativeLayout mobileLayout;

    // 绑定提示
    private RelativeLayout bindTipLayout;

    private CheckVercodeView vercodeView;

    /**
     * Verification identifier that stays null until setVaId stores it; submit stops with a message
     * while it is empty.
     */
    private String vaId = null;

    /**
     * Whether the user confirmed binding this number. It is checked at submit only when the
     * mobile-check flag is not "0", and onResume sets it back to true.
     */
    private boolean mobileChecked = true;

    /**
     * Login-option checkbox state; it only changes the OPENLOGIN value when the user's openLogin
     * value is the empty string.
     */
    private boolean openLoginChecked = true;

    private ImageView mobileCheckIcon;

    private ImageView loginCheckIcon;

    private TextView agreementLink;

    private Button cancelButton;

    /**
     * Static accessors give code outside this class read and write access to the private vaId of a
     * given instance.
     */
    public static String getVaId(ReplenishPhoneNumber number) {
        return number.vaId;
    }

    public static void setVaId(ReplenishPhoneNumber number, String vaId) {
        number.vaId = vaId;
    }

    /**
     * 绑定手机号请求
     * 
     * @param obj
     *            请求参数
     */
    private void submitBind(JSONObject obj) {
        // The loading dialog shown here is dismissed in handleCustomMessage, whatever message the
        // task sends back.
        LoadingDialog.show(ReplenishPhoneNumber.this);
        TaskExecutor.execute(new BindRequestTask(ReplenishPhoneNumber.this, obj));
    }

    /**
     * 更新客户信息请求
     * 
     * @param replenishPhoneNumber
     *            当前页面
     */
    public static void refreshUserInfo(ReplenishPhoneNumber replenishPhoneNumber) {
        // Public entry to the private queryUserInfo, which shows the loading dialog and runs a
        // UserInfoRequestTask for this activity.
        replenishPhoneNumber.queryUserInfo();
    }

    /**
     * 更新签约信息
     * 
     * @param obj
     *            请求参数
     */
    private void updateSignState(JSONObject obj) {
        LoadingDialog.show(ReplenishPhoneNumber.this);
        // Runs alongside the bind request from the same submit; each reply goes through
        // handleCustomMessage, which dismisses the loading dialog first.
        TaskExecutor.execute(new SignStateRequestTask(this, obj));
    }

    /**
     * Registers under the key "ReplenishPhoneNumber" so that
     * CommonUtils.finishActivities(AppState.activities) in the 200 branch closes this screen
     * together with the others.
     */
    private void shouldHandleLifecycle() {
        // 保存该Activity的句柄到AppState
        AppState.activities.put("ReplenishPhoneNumber", this);
    }

    private void queryUserInfo() {
        LoadingDialog.show(this);
        TaskExecutor.execute(new UserInfoRequestTask(this));
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleText = (TextView) this.findViewById(ResourceIds.id.title_text);
        titleText.setText(ResourceIds.string.replenish_title);
        submitButton = (TextView) this.findViewById(ResourceIds.id.replenish_submit);
        submitButton.setOnClickListener(this);

        // 取消按钮
        cancelButton = (Button) this.findViewById(ResourceIds.id.cancel_button);
        cancelButton.setOnClickListener(this);

        mobileCheckIcon = (ImageView) this.findViewById(ResourceIds.id.mobile_check_icon);
        mobileCheckIcon.setOnClickListener(this);
        agreementLink = (TextView) findViewById(ResourceIds.id.agreement_link);
        agreementLink.setText(CommonUtils.toHtml(getString(ResourceIds.string.agreement_text)));
        agreementLink.setOnClickListener(this);

        loginCheckIcon = (ImageView) this.findViewById(ResourceIds.id.open_login_check_icon);
        loginCheckIcon.setOnClickListener(this);

        mobileLayout = (RelativeLayout) findViewById(ResourceIds.id.mobile_check_layout);

        bindTipLayout = (RelativeLayout) findViewById(ResourceIds.id.open_login_layout);

        // 不需要确认手机号时隐藏确认选项
        if ("0".equals(AppState.userInfo.getMobileCheckFlag())) {
            // Flag "0" hides the confirmation row. onClick applies the same test, so with "0"
            // neither the confirmation check nor the sign-state update happens.
            mobileLayout.setVisibility(View.GONE);
        }
        else {
            mobileLayout.setVisibility(View.VISIBLE);
        }

        // 绑定提示
        if ("".equals(AppState.userInfo.getOpenLogin())) {
            // Only an empty-string openLogin value shows the login-option row; null or any other
            // value hides it, and onClick then always sends OPENLOGIN "1".
            bindTipLayout.setVisibility(View.VISIBLE);
        }
        else {
            bindTipLayout.setVisibility(View.GONE);
        }

        phoneInput = (EditText) this.findViewById(ResourceIds.id.phone_input);
        vercodeView = (CheckVercodeView) findViewById(ResourceIds.id.replenish_vercode_view);
        // 设置手机号输入框
        vercodeView.setExternalInput(phoneInput);
        // The code view takes its number from phoneInput and is given type "0003" and a
        // VercodeCompleteListener built on this activity.
        CommonUtils.setVercodeType(vercodeView, "0003");
        vercodeView.setListener(new VercodeCompleteListener(this));
    }

    /**
     * 处理Handler消息的回调方法子类根据需要override
     */
    @Override
    public boolean handleCustomMessage(Message msg) {
        // Dismissed before any branch, so the dialog closes on every reply, including what values
        // not handled below.
        LoadingDialog.dismiss();

        if (msg.what == 100) { // Success：
            // phoneNumber still holds the trimmed number read at the last submit, so that is the
            // value stored in AppState.userInfo.
            Logger.log("修改手机号    解析内容成功了！！！");
            // 保存当前绑定的手机号
            AppState.userInfo.setMobile(phoneNumber);

            // openlogin表示登陆开关值
            if (TextUtils.isEmpty(AppState.userInfo.getOpenLogin())) {
                // TextUtils.isEmpty is true for null as well as "", so a null openLogin also gets
                // the message pointing to user management and BindSuccessHomeListener; any other
                // value gets BindSuccessListener.
                DialogUtils.showAlertWithCallback(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。\r\n\r\n您还可以到用户管理中开启手机号登录功能", new BindSuccessHomeListener(this));
            }
            else {
                DialogUtils.showAlertWithCallback(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。", new BindSuccessListener(this));
            }
        }
        else if (msg.what == 101) { // 失败
            Logger.log("修改手机号    解析  ，，失败了 了！！！");
            // msg.obj is cast to LoginResponse and its toString text shown as the error; the 201
            // branch does the same.
            DialogUtils.showAlert(this, ((LoginResponse) msg.obj).toString());
        }
        else if (msg.what == 200) { // Success：
            // Finishes every activity registered in AppState.activities, including this one,
            // replaces the user info with a fresh PayUserInfo and then opens LoginActivity.
            CommonUtils.finishActivities(AppState.activities);
            AppState.userInfo = new PayUserInfo();
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivity(intent);
        }
        else if (msg.what == 201) { // 失败

            DialogUtils.showAlert(this, ((LoginResponse) msg.obj).toString());
        }

        // Returns true for every what value, handled or not.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.replenish_submit) {
            // 提交绑定
            phoneNumber = phoneInput.getText().toString().trim();

            // Computed before the checks but consulted only after the phone and vaId checks pass,
            // so its message is the fourth one a user can see.
            boolean hadVercode = CommonUtils.isValidVercode(vercodeView.getInputText());

            // Checks run in a fixed order and show one message each: empty number, invalid number,
            // missing vaId, bad code, unconfirmed number. Requests are built only when all of them
            // pass.
            if (TextUtils.isEmpty(phoneNumber)) {
                // 手机号
                DialogUtils.showMessage(this, getString(ResourceIds.string.mobile_empty));
            }
            else if (!CommonUtils.isValidMobile(phoneNumber)) {
                DialogUtils.showMessage(this,
                        getString(ResourceIds.string.mobile_invalid));
            }
            else if (CommonUtils.isEmpty(this.vaId)) {
                // 没有检测到vaid
                DialogUtils.showMessage(this, getString(ResourceIds.string.vaid_missing));
            }
            else if (!hadVercode) {
                // 手机验证码格式不正确
                DialogUtils.showMessage(
                        this,
                        getString(ResourceIds.string.vercode_invalid));
            }
            else if (!"0".equals(AppState.userInfo.getMobileCheckFlag()) && !this.mobileChecked) {
                // 需要向用户确定是否一定要绑当前手机号
                DialogUtils.showMessage(this, getString(ResourceIds.string.mobile_not_confirmed));
            }
            else {
                // 发送绑定请求
                JSONObject obj = new JSONObject();
                try {
                    obj.put("MOBILE", phoneNumber);
                    obj.put("VAID", this.vaId);
                    // VANO is sent normalized, while the phone check above used only the trimmed
                    // text.
                    obj.put("VANO", CommonUtils.normalize(vercodeView.getInputText()));
                    // CSTNO
                    if (CommonUtils.isEmpty(AppState.userInfo.getCustomerNo())) {
                        // 如果cstno为空,则用手机号替代(去掉首位)
                        obj.put("CSTNO", CommonUtils.normalize(phoneNumber).substring(1));
                    }
                    else {
                        // The stored customer number is used here. The substitute in the if branch
                        // drops the first character of the normalized phone, e.g. 12345678901
                        // becomes 2345678901.
                        obj.put("CSTNO", AppState.userInfo.getCustomerNo());
                    }

                    // openlogin表示登陆开关值
                    if ("".equals(AppState.userInfo.getOpenLogin())) {
                        // 绑定情况下
                        if (openLoginChecked) {
                            // A checked box sends "0" and an unchecked box sends "1". In the
                            // rebinding case below, "1" is sent whatever the checkbox shows.
                            obj.put("OPENLOGIN", "0");
                        }
                        else {
                            obj.put("OPENLOGIN", "1");
                        }
                    }
                    else {
                        // 重绑定情况下
                        obj.put("OPENLOGIN", "1");
                    }

                    // Reached only if every put succeeded. A JSONException is logged and no bind
                    // request is sent, but the sign-state step below still runs.
                    submitBind(obj);
                }
                catch (JSONException e) {
                    Logger.log(" 修改 ， " + e);
                }

                // 需要确认手机号时同时更新签约状态
                if (!"0".equals(AppState.userInfo.getMobileCheckFlag())) {
                    // Sends the stored customer number as is, without the phone-number substitute,
                    // with SIGNSTATE "0" and CHANNEL "01"; a JSONException here is dropped without
                    // a message.
                    JSONObject obj2 = new JSONObject();
                    try {
                        obj2.put("CSTNO", AppState.userInfo.getCustomerNo());
                        obj2.put("SIGNSTATE", "0");
                        obj2.put("CHANNEL", "01");

                        updateSignState(obj2);
                    }
                    catch (JSONException e) {

                    }

                }
            }
        }
        else if (v.getId() == ResourceIds.id.mobile_check_icon) {
            // 确定手机按钮
            if (this.mobileChecked) {
                // Each tap flips the flag and swaps the icon to match; the flag is what submit
                // checks.
                mobileCheckIcon.setImageResource(ResourceIds.drawable.checkbox_unchecked);
                mobileChecked = false;
            }
            else {
                mobileCheckIcon.setImageResource(ResourceIds.drawable.checkbox_checked);
                mobileChecked = true;
            }
        }

        else if (v.getId() == ResourceIds.id.open_login_check_icon) {
            // 切换手机号登录选项
            if (this.openLoginChecked) {
                // Same toggle pattern for the login option, whose flag decides OPENLOGIN in the
                // first-bind case.
                loginCheckIcon.setImageResource(ResourceIds.drawable.checkbox_unchecked);
                openLoginChecked = false;
            }
            else {
                loginCheckIcon.setImageResource(ResourceIds.drawable.checkbox_checked);
                openLoginChecked = true;
            }
        }
        else if (v.getId() == ResourceIds.id.agreement_link) {
            // 打开注册协议
            Intent intent = new Intent(this, CBWebviewActivity.class);
            // The agreement page receives the customer number wrapped as {"data":{"CSTNO":...}} in
            // the param extra, with the Register.html URL built from ServerConfig.serverUrl.
            JSONObject objMain = new JSONObject();
            JSONObject obj = new JSONObject();

            try {
                obj.put("CSTNO", AppState.userInfo.getCustomerNo());
                objMain.put("data", obj);

                intent.putExtra("agreement", true);

                intent.putExtra("Category", "ReplenishPhoneNumber");
                String url = ServerConfig.serverUrl + "/html/Register.html";
                intent.putExtra("url", url);
                intent.putExtra("title", getString(ResourceIds.string.agreement_title));
                intent.putExtra("param", objMain.toString());
                startActivity(intent);
            }
            catch (JSONException e) {
            }

        }
        else if (v.getId() == ResourceIds.id.cancel_button) {
            // 关闭当前activity请求
            String title = "取消验证手机号过程将不能登录异度支付，是否重新登录？";
            // The cancel button confirms through CancelBindConfirmListener, while the back key
            // shows the same text with CancelBindExitListener.
            DialogUtils.showConfirmDialog(this, title, new CancelBindConfirmListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前activity请求
            String title = "取消验证手机号过程将不能登录异度支付，是否重新登录？";
            DialogUtils.showConfirmDialog(this, title, new CancelBindExitListener(this));

            // Returning true consumes the back key, so the activity is not closed directly.
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.replenish_phone_number);
        // setContentView must come before initViews, because every findViewById there needs the
        // inflated layout.
        shouldHandleLifecycle();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the confirmation back to checked each time the screen resumes, so an earlier untick
        // does not survive leaving and returning; openLoginChecked is not reset.
        mobileChecked = true;
        if (mobileChecked) {
            mobileCheckIcon.setImageResource(ResourceIds.drawable.checkbox_checked);
        }
        else {
            mobileCheckIcon.setImageResource(ResourceIds.drawable.checkbox_unchecked);
        }
    }

}
