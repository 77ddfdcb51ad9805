/*
 * Second-step check during login: the user enters an SMS code sent to the number in
 * AppState.userInfo and may mark this device as a usual login device. onClick checks vaId and the
 * code, then posts a SafeBindRequestTask carrying CSTNO, VAID, VANO and BINDSTATE.
 * handleCustomMessage continues the login on 100, shows errors on 101 and 5674, and on 5673
 * finishes all registered activities and restarts at LoginActivity. The back button and the back
 * key both call ActivityNavigator.requestLogout with this activity's handler instead of closing
 * the screen.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.ResourceIds;
import unnamed.SafeBindRequestTask;
import unnamed.SafeVercodeListener;
import unnamed.TaskExecutor;
import unnamed.PayUserInfo;

public class SafeCheckingActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backButton;

    private TextView titleText;

    private Button confirmButton;

    private CheckVercodeView vercodeView;

    private ImageView agreeIcon;

    /**
     * Null until setVaId stores it; confirm is blocked while it is empty.
     */
    private String vaId = null;

    /**
     * Device-binding choice sent as BINDSTATE; onResume clears it each time the screen comes back.
     */
    private boolean bindChecked = false;

    /**
     * Static accessors give outside code read and write access to an instance's private vaId.
     */
    public static String getVaId(SafeCheckingActivity activity) {
        return activity.vaId;
    }

    public static void setVaId(SafeCheckingActivity activity, String vaId) {
        activity.vaId = vaId;
    }

    /**
     * 安全验证请求
     * 
     * @param obj
     *            请求参数
     */
    private void submitBind(JSONObject obj) {
        LoadingDialog.show(this);

        TaskExecutor.execute(new SafeBindRequestTask(this,
                obj));
    }

    /**
     * Registers under "SafeCheckActivity" so that CommonUtils.finishActivities in the 5673 branch
     * closes it too.
     */
    private void shouldHandleLifecycle() {
        // 保存该Activity的句柄到AppState
        AppState.activities.put("SafeCheckActivity", this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleText = (TextView) this.findViewById(ResourceIds.id.title_text);
        titleText.setText("安全验证");
        backButton = (ImageView) this.findViewById(ResourceIds.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        confirmButton = (Button) this.findViewById(ResourceIds.id.confirm_button);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确认");
        confirmButton.setOnClickListener(this);

        agreeIcon = (ImageView) this.findViewById(ResourceIds.id.bind_device_check_icon);
        agreeIcon.setOnClickListener(this);

        vercodeView = (CheckVercodeView) findViewById(ResourceIds.id.safe_vercode_view);

        // The stored mobile is both the code's target number and, masked, part of the tip text;
        // the view gets type "0008".
        vercodeView.setPhoneNumberField(AppState.userInfo.getMobile());

        vercodeView.setTipText("请输入手机号"
                + CommonUtils.maskMobile(AppState.userInfo.getMobile()) + "接收的验证码：");

        CommonUtils.setVercodeType(vercodeView, "0008");
        vercodeView.setListener(new SafeVercodeListener(this));
    }

    /**
     * 处理Handler消息的回调方法子类根据需要override
     */
    @Override
    public boolean handleCustomMessage(Message msg) {
        // Dismissed on every reply before branching.
        LoadingDialog.dismiss();

        if (msg.what == 100) { // Success：

            AppState.userInfo.setToken("AAAAAAA");

            // On success the token in AppState.userInfo is overwritten, then
            // CommonUtils.continueLogin carries on from this activity.
            CommonUtils.continueLogin(SafeCheckingActivity.this);

        }
        else if (msg.what == 101) { // 失败
            DialogUtils.showErrorDialog(this,
                    ((LoginResponse) msg.obj).toString(), null);
        }
        else if (msg.what == 5673) {
            CommonUtils.finishActivities(AppState.activities);

            // User info is replaced with a fresh PayUserInfo after all registered activities are
            // finished, and LoginActivity opens with FLAG_ACTIVITY_CLEAR_TOP.
            AppState.userInfo = new PayUserInfo();

            Intent intent = new Intent();
            intent.setClass(SafeCheckingActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (msg.what == 5674) {
            DialogUtils.showAlert(
                    SafeCheckingActivity.this,
                    ((LoginResponse) msg.obj).toString());
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceIds.id.back_button) {
            // Back does not finish the screen; it asks ActivityNavigator to log out through this
            // activity's handler.
            ActivityNavigator.requestLogout(handler, true);
        }
        else if (v.getId() == ResourceIds.id.confirm_button) {

            // 没有检测vaid
            if (TextUtils.isEmpty(vaId)) {
                DialogUtils.showMessage(this, getString(ResourceIds.string.vaid_missing));
            }
            else if (TextUtils.isEmpty(vercodeView.getInputView().getText()
                    .toString().trim())) {
                // 验证码不能为空
                DialogUtils.showMessage(this, getString(ResourceIds.string.vercode_empty));
                vercodeView.getInputView().requestFocus();
            }
            else {
                // 验证码格式校验
                boolean bool = CommonUtils
                        .isValidVercode(vercodeView.getInputView().getText()
                                .toString().trim());
                // A code that fails the format check is cleared and refocused; an empty one only
                // gets focus.
                if (!bool) {
                    DialogUtils
                            .showMessage(SafeCheckingActivity.this,
                                    getString(ResourceIds.string.vercode_invalid));
                    vercodeView.getInputView().setText("");
                    vercodeView.getInputView().requestFocus();
                }
                else {
                    // 发送绑定请求
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("CSTNO", AppState.userInfo.getCustomerNo());
                        obj.put("VAID", vaId);
                        // VANO is sent without trimming, although the checks above trimmed the
                        // same text.
                        obj.put("VANO", vercodeView.getInputView().getText()
                                .toString());
                        // A checked box sends BINDSTATE "1", an unchecked box "0".
                        if (bindChecked) {
                            obj.put("BINDSTATE", "1");
                        }
                        else {
                            obj.put("BINDSTATE", "0");
                        }

                        submitBind(obj);
                    }
                    catch (JSONException e) {
                    }
                }
            }

        }
        else if (v.getId() == ResourceIds.id.bind_device_check_icon) {
            // 常用设备选项

            if (CommonUtils.isEmpty(AppState.userInfo.getBoundUserCount())
                    || !AppState.userInfo.getBoundUserCount().equals(AppState.userInfo.getMaxBoundUserCount())) {
                // Toggling works when the bound count is empty or differs from the maximum as
                // strings, e.g. "2" against "5". Equal strings such as "5" and "5" show the limit
                // message and leave the flag unchanged.
                if (this.bindChecked) {
                    agreeIcon.setImageResource(ResourceIds.drawable.checkbox_unchecked);
                    bindChecked = false;
                }
                else {
                    agreeIcon.setImageResource(ResourceIds.drawable.checkbox_checked);
                    bindChecked = true;
                }
            }
            else {
                String str = "当前使用的设备已达到可绑定用户数量上限，请不要设置本设备为常用设备登录，或更换其他设备重试。";
                DialogUtils.showMessage(SafeCheckingActivity.this,
                        str);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.safe_checking);

        shouldHandleLifecycle();

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the screen stays until the logout request is handled.
            ActivityNavigator.requestLogout(handler, true);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 默认不绑定
        bindChecked = false;

        // Flag and icon are reset together, so what is shown matches what will be sent.
        agreeIcon.setImageResource(ResourceIds.drawable.checkbox_unchecked);

    }

}
