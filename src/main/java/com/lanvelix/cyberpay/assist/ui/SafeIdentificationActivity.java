/*
 * Checks a bank card number as identity proof for a forgotten password before the reset screen
 * opens. After initViews, shouldHandleLifecycle reads the account number, bank name, mobile and
 * user name from the intent and shows the bank and last four digits as the card input hint.
 * onClick strips the input, validates its format and number, compares the last four digits with
 * the stored account when there is one, and posts a CardCheckRequestTask. A success reply opens
 * ResetPasswrodActivity with MOBILENO and userName, which that screen reads in initData.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.CardCheckRequestTask;
import unnamed.CardNumberTextWatcher;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

/**
 * 忘记密码
 */
public class SafeIdentificationActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backButton;

    private EditText cardInput;

    private TextView titleText;

    private TextView submitButton;

    private String cardNumber = null;

    private String mobileNo = null;

    private String userName = null;

    /**
     * Account number from the ACCNO extra; when it is empty, submit skips the suffix comparison.
     */
    private String accountNo = "";

    /**
     * Last four characters of accountNo, or "" when there is no usable account number.
     */
    private String accountSuffix = "";

    private String bankName = "";

    /**
     * 校验银行卡请求
     * 
     * @param obj
     *            请求参数
     */
    private void submitCardCheck(JSONObject obj) {
        LoadingDialog.show(this);

        TaskExecutor.execute(new CardCheckRequestTask(this, obj));
    }

    /**
     * Must run after initViews because it sets cardInput's hint. A missing "ACCNO" extra, or one
     * shorter than 4 characters, is treated as no account number; e.g. "1234567890" gives the
     * suffix "7890".
     */
    private void shouldHandleLifecycle() {
        // 保存该Activity的句柄到AppState
        AppState.activities.put("SafeIdentificationActivity", this);

        accountNo = this.getIntent().getStringExtra("ACCNO");
        if (accountNo == null || accountNo.length() < 4) {
            accountNo = "";
        }
        else {
            accountSuffix = accountNo.substring(accountNo.length() - 4);
        }
        bankName = this.getIntent().getStringExtra("BANKNAME");
        cardInput.setHint(bankName + "(尾号为" + accountSuffix + ")");

        // 获取要验证手机号码
        mobileNo = this.getIntent().getStringExtra("MOBILENO");
        // 获取用户名
        userName = this.getIntent().getStringExtra("userName");

    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) this.findViewById(ResourceIds.id.title_text);
        titleText.setText(ResourceIds.string.safe_identification_title);
        backButton = (ImageView) this.findViewById(ResourceIds.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        cardInput = (EditText) this.findViewById(ResourceIds.id.card_number_input);
        // 卡号输入监听
        cardInput.addTextChangedListener(new CardNumberTextWatcher(cardInput));
        submitButton = (TextView) this.findViewById(ResourceIds.id.identification_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * 处理Handler消息的回调方法子类根据需要override
     */
    @Override
    public boolean handleCustomMessage(Message msg) {
        int what = msg.what;
        // Dismissed on every message before branching.
        LoadingDialog.dismiss();
        if (what == 100) { // Success：

            // Forwards MOBILENO and userName, which ResetPasswrodActivity's initData reads for its
            // hint, LOGINNAME and CSTNO.
            Intent intent = new Intent(getApplicationContext(),
                    ResetPasswrodActivity.class);
            intent.putExtra("cardNumber", cardNumber);
            intent.putExtra("MOBILENO", mobileNo);
            intent.putExtra("userName", userName);
            startActivity(intent);
        }
        else if (what == 101) { // 失败
            DialogUtils.showAlert(this,
                    ((LoginResponse) msg.obj).toString());
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceIds.id.identification_submit) { // 密码重置

            // 卡号校验
            cardNumber = cardInput.getText().toString().trim();
            // After trimming, the text goes through CommonUtils.stripSpaces, and that result is
            // what the checks and the LASTCARD value use.
            cardNumber = CommonUtils.stripSpaces(cardNumber);

            Logger.logWithTag("LoginActivity", " 长度为：" + cardNumber.length());

            Logger.logWithTag("LoginActivity",
                    " 长度为："
                            + CommonUtils.stripSpaces(cardNumber).length());

            // Checks run in order: empty input, format, card number validity, then the suffix
            // match when an account number exists.
            if (cardNumber == null || cardNumber.length() == 0) {
                String toastText = "请输入完整的银行卡号!";
                DialogUtils.showMessage(this, toastText);
                cardInput.requestFocus();
            }
            else if (!CommonUtils.isCardNumberFormatValid(cardNumber)) {
                cardInput.requestFocus();
                DialogUtils.showMessage(this,
                        getString(ResourceIds.string.card_number_invalid));
            }
            else if (!CommonUtils.isCardNumberValid(cardNumber)) {
                cardInput.requestFocus();
                DialogUtils.showMessage(
                        this,
                        "最近支付银行卡号输入错误，请修改。");
            }
            else if (!TextUtils.isEmpty(accountNo)) {
                // Compares the card's last four characters with accountSuffix, e.g. a card ending
                // 5678 passes only if ACCNO also ends in 5678. A mismatch returns without sending
                // anything.
                String suffix = cardNumber.substring(cardNumber.length() - 4);
                if (!accountSuffix.equals(suffix)) {
                    cardInput.requestFocus();
                    DialogUtils.showMessage(
                            this,
                            "请输入正确的银行卡号！");
                    return;
                }// 发送重置
                JSONObject obj = new JSONObject();
                try {
                    // LOGINNAME is read from the intent again rather than from the userName field;
                    // both come from the same extra.
                    obj.put("LOGINNAME",
                            this.getIntent().getStringExtra("userName"));
                    obj.put("LASTCARD", cardNumber);
                    submitCardCheck(obj);
                }
                catch (JSONException e) {
                }
            }
            else {// 发送重置
                // Without an account number the request is built the same way as above, only
                // without the suffix check.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("LOGINNAME",
                            this.getIntent().getStringExtra("userName"));
                    obj.put("LASTCARD", cardNumber);
                    submitCardCheck(obj);
                }
                catch (JSONException e) {
                }
            }

        }
        else if (v.getId() == ResourceIds.id.back_button) { // 返回登陆
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.safe_identification);

        initViews();

        shouldHandleLifecycle();

    }
}
