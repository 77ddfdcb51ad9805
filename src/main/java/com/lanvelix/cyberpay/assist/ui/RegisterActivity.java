/*
 * Runs the account registration form: mobile number, password, confirm password, SMS code and an
 * agreement checkbox. A tap on the title's right button checks the fields in a fixed order and
 * stops at the first failure with a tip. If every check passes, it sends the details through
 * RegisterTask behind a loading dialog. handleCustomMessage turns result code 100 into a follow-up
 * RegisterSignTask plus a success dialog, and code 101 into an error dialog with the code cleared.
 * Static accessors let the watcher and listener classes read the inputs and store vaId, smsCode
 * and the other values.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;
import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.RegisterSignTask;
import unnamed.RegisterSuccessListener;
import unnamed.RegisterTask;
import unnamed.RegisterTextWatcher;
import unnamed.RegisterVercodeListener;
import unnamed.ResourceIds;
import unnamed.ServerConfig;
import unnamed.TaskExecutor;

public class RegisterActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private TextView titleView;
  private EditText mobileInput;
  private EditText passwordInput;
  private EditText confirmPasswordInput;
  private CheckVercodeView verifyCodeView;
  private final int requestCodeOk = 500;
  private final int requestCodeFail = 501;
  private Button submitButton;
  private String mobileText;
  private ImageView backIcon;
  private String smsCode;
  private String vaId;
  private String tempTag;
  private String tempPassword;
  private TextView agreementLink;
  private TextView agreeCheckbox;
  private TextView hintView;
  /**
   * Starts true, so the box shows as checked on the first onResume.
   */
  private boolean agreed = true;
  
  public static EditText getMobileInput(RegisterActivity activity)
  {
    return activity.mobileInput;
  }
  
  public static void setVaId(RegisterActivity activity, String vaId)
  {
    activity.vaId = vaId;
  }
  
  private void submitRegister(JSONObject params)
  {
    LoadingDialog.show(this);
    TaskExecutor.execute(new RegisterTask(this, params));
  }
  
  public static EditText getPasswordInput(RegisterActivity activity)
  {
    return activity.passwordInput;
  }
  
  public static void setSmsCode(RegisterActivity activity, String smsCode)
  {
    activity.smsCode = smsCode;
  }
  
  private void sendSmsRequest(JSONObject params)
  {
    LoadingDialog.show(this);
    TaskExecutor.execute(new RegisterSignTask(this, params));
  }
  
  public static EditText getConfirmInput(RegisterActivity activity)
  {
    return activity.confirmPasswordInput;
  }
  
  public static void setTempPassword(RegisterActivity activity, String tempPassword)
  {
    activity.tempPassword = tempPassword;
  }
  
  public static CheckVercodeView getVerifyCodeView(RegisterActivity activity)
  {
    return activity.verifyCodeView;
  }
  
  public static void setTempTag(RegisterActivity activity, String tempTag)
  {
    activity.tempTag = tempTag;
  }
  
  private String cachedTag = null;
  /**
   * Built when the activity object is constructed, before any view exists; initViews attaches this
   * one instance to five inputs.
   */
  private RegisterTextWatcher textWatcher = new RegisterTextWatcher(this);
  
  private void shouldHandleLifecycle()
  {
    // Stored under its class name so the instance is reachable through AppState.activityMap.
    AppState.activityMap.put("RegisterActivity", this);
  }
  
  public static boolean isAgreed(RegisterActivity activity)
  {
    return activity.agreed;
  }
  
  public static Button getSubmitButton(RegisterActivity activity)
  {
    return activity.submitButton;
  }
  
  public static String getVaIdValue(RegisterActivity activity)
  {
    return activity.vaId;
  }
  
  public static String getMobileText(RegisterActivity activity)
  {
    return activity.mobileText;
  }
  
  public static String getSmsCode(RegisterActivity activity)
  {
    return activity.smsCode;
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    titleView = ((TextView)findViewById(ResourceIds.id.title_text));
    titleView.setText(ResourceIds.string.register_title);
    backIcon = ((ImageView)findViewById(ResourceIds.id.title_back));
    backIcon.setVisibility(View.VISIBLE);
    backIcon.setOnClickListener(this);
    submitButton = ((Button)findViewById(ResourceIds.id.title_right_button));
    CommonUtils.styleButton(submitButton);
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(getString(ResourceIds.string.register_title));
    // -1 is the int 0xFFFFFFFF, which as an ARGB colour is opaque white.
    submitButton.setTextColor(-1);
    submitButton.setOnClickListener(this);
    mobileInput = ((EditText)findViewById(ResourceIds.id.register_mobile));
    mobileInput.addTextChangedListener(textWatcher);
    passwordInput = ((EditText)findViewById(ResourceIds.id.register_password));
    passwordInput.addTextChangedListener(textWatcher);
    confirmPasswordInput = ((EditText)findViewById(ResourceIds.id.register_confirm_password));
    confirmPasswordInput.addTextChangedListener(textWatcher);
    agreementLink = ((TextView)findViewById(ResourceIds.id.register_agreement));
    agreementLink.setText(CommonUtils.underline("《用户协议》"));
    agreeCheckbox = ((TextView)findViewById(ResourceIds.id.register_agree_checkbox));
    agreeCheckbox.addTextChangedListener(textWatcher);
    hintView = ((TextView)findViewById(ResourceIds.id.register_hint));
    agreementLink.setOnClickListener(this);
    agreeCheckbox.setOnClickListener(this);
    verifyCodeView = ((CheckVercodeView)findViewById(ResourceIds.id.register_vercode));
    verifyCodeView.getInputView().addTextChangedListener(textWatcher);
    verifyCodeView.bindMobileInput(mobileInput);
    CommonUtils.setVercodeType(verifyCodeView, "0001");
    verifyCodeView.setVercodeListener(new RegisterVercodeListener(this));
    showLoadingWithMessage(ResourceIds.id.register_layout);
    showVerifyInput(passwordInput, 1, 20, true, false);
    showVerifyInput(confirmPasswordInput, 1, 20, true, false);
  }
  
  @Override
  public boolean handleCustomMessage(Message msg)
  {
    LoadingDialog.dismiss();
    switch (msg.what)
    {
    case 100: 
      JSONObject params = new JSONObject();
      try
      {
        // The sign request carries the customer number from AppState.userInfo; if building it
        // throws, the request is skipped but the success dialog below still appears.
        params.put("CSTNO", AppState.userInfo.getCustomerNo());
        params.put("SIGNSTATE", "0");
        params.put("CHANNEL", "01");
        sendSmsRequest(params);
      }
      catch (JSONException localJSONException) {}
      DialogUtils.showMessageWithAction(this, getString(ResourceIds.string.register_success), new RegisterSuccessListener(this));
      break;
    case 101: 
      // The code field is cleared and focused so a fresh code can be typed after a failed
      // registration.
      verifyCodeView.getCodeEditText().setText("");
      verifyCodeView.getCodeEditText().requestFocus();
      DialogUtils.showMessage(this, ((LoginResponse)msg.obj).toString());
    }
    return true;
  }
  
  @Override
  public void onClick(View v)
  {
    // Read on every click, whichever view was tapped, so getMobileText returns the trimmed number
    // as of the last click.
    mobileText = mobileInput.getText().toString().trim();
    // Branches on the tapped view's id: back finishes, the right button submits, the checkbox
    // toggles agreement and the agreement link opens the terms page.
    if (v.getId() == ResourceIds.id.title_back)
    {
      finish();
    }
    else if (v.getId() == ResourceIds.id.title_right_button)
    {
      // The password is taken from the input's tag rather than its text, and that tag is what gets
      // encrypted below; without a tag the only effect is to disable the button.
      if (passwordInput.getTag() == null)
      {
        submitButton.setEnabled(false);
      }
      else if (TextUtils.isEmpty(mobileText))
      {
        DialogUtils.showTip(this, getString(ResourceIds.string.mobile_empty));
      }
      else if (!CommonUtils.isMobile(mobileText))
      {
        // An invalid number is cleared and focused, while an empty one only shows a tip.
        DialogUtils.showTip(this, getString(ResourceIds.string.mobile_invalid));
        mobileInput.setText("");
        mobileInput.requestFocus();
      }
      else if (TextUtils.isEmpty(vaId))
      {
        // Reached when vaId is blank; it is only set through setVaId, so until that is called the
        // form stops here.
        DialogUtils.showTip(this, getString(ResourceIds.string.vercode_not_requested));
      }
      else if (!CommonUtils.isVercode(verifyCodeView.getCode()))
      {
        // A code failing CommonUtils.isVercode is cleared and refocused, as with a failed server
        // check.
        DialogUtils.showTip(this, getString(ResourceIds.string.vercode_invalid));
        verifyCodeView.getCodeEditText().setText("");
        verifyCodeView.getCodeEditText().requestFocus();
      }
      else if (!CommonUtils.isPasswordValid(ResourceIds.id.register_password, progressDialog))
      {
        DialogUtils.showTip(this, getString(ResourceIds.string.password_invalid));
        passwordInput.setText("");
        passwordInput.requestFocus();
      }
      else if (!CommonUtils.isPasswordValid(ResourceIds.id.register_confirm_password, progressDialog))
      {
        DialogUtils.showTip(this, getString(ResourceIds.string.password_invalid));
        confirmPasswordInput.setText("");
        confirmPasswordInput.requestFocus();
      }
      else if (!passwordInput.getTag().toString().trim().equals(confirmPasswordInput.getTag().toString().trim()))
      {
        // The tags are compared after trimming; on a mismatch both fields are emptied so both must
        // be typed again.
        DialogUtils.showTip(this, getString(ResourceIds.string.password_mismatch));
        passwordInput.setText("");
        confirmPasswordInput.setText("");
      }
      else if (!agreed)
      {
        DialogUtils.showTip(this, getString(ResourceIds.string.agreement_not_accepted));
      }
      else
      {
        JSONObject params = new JSONObject();
        try
        {
          params.put("WEBADDR", AppEnvironment.getInstance().getWebAddress());
          params.put("MOBILE", mobileText);
          params.put("PWD", CommonUtils.encryptPassword(passwordInput.getTag().toString()));
          // The strength score uses the letter and digit checks on the confirm field and the
          // length of its visible text.
          params.put("PWDINTENSITY", CommonUtils.getPasswordIntensity(progressDialog.hasLetter(ResourceIds.id.register_confirm_password), progressDialog.hasDigit(ResourceIds.id.register_confirm_password), confirmPasswordInput.getText().toString().length()));
          // CSTNO is the mobile number without its first character, so "13800000000" gives
          // "3800000000".
          params.put("CSTNO", mobileText.substring(1));
          params.put("VANO", verifyCodeView.getCode());
          params.put("VAID", vaId);
          // Sent only after every put succeeds; if one throws, the error is only logged and no
          // request or loading dialog starts.
          submitRegister(params);
        }
        catch (JSONException e)
        {
          Logger.log(" 注册 ， " + e);
        }
      }
    }
    else if (v.getId() == ResourceIds.id.register_agree_checkbox)
    {
      // toggle the agreement checkbox
      if (agreed)
      {
        // Each branch changes the text to a different run of spaces, and setText notifies the text
        // watcher added in initViews, so it learns of every toggle; AppState.agreementChecked
        // mirrors the new value.
        agreeCheckbox.setBackgroundResource(ResourceIds.drawable.checkbox_unchecked);
        agreed = false;
        agreeCheckbox.setText("  ");
        AppState.agreementChecked = agreed;
      }
      else
      {
        agreeCheckbox.setBackgroundResource(ResourceIds.drawable.checkbox_checked);
        agreed = true;
        AppState.agreementChecked = agreed;
        agreeCheckbox.setText(" ");
      }
    }
    else if (v.getId() == ResourceIds.id.register_agreement)
    {
      // The agreement page opens in CBWebviewActivity at ServerConfig.baseUrl plus
      // "/html/Register.html", with a param extra of the form {"data":{"CSTNO":...}} built from
      // AppState.userInfo.
      Intent intent = new Intent(this, CBWebviewActivity.class);
      JSONObject param = new JSONObject();
      JSONObject temp = new JSONObject();
      try
      {
        temp.put("CSTNO", AppState.userInfo.getCustomerNo());
        param.put("data", temp);
        intent.putExtra("agreement", true);
        intent.putExtra("Category", "RegisterActivity");
        intent.putExtra("url", ServerConfig.baseUrl + "/html/Register.html");
        intent.putExtra("title", getString(ResourceIds.string.user_agreement_title));
        intent.putExtra("param", param.toString());
        // If a put throws, startActivity is never reached and the tap does nothing.
        startActivity(intent);
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.layout.activity_register);
    shouldHandleLifecycle();
    initViews();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // The box shows the current agreed value on every resume.
    // AppState.agreementChecked is kept in step with it here.
    AppState.agreementChecked = agreed;
    if (agreed)
    {
      agreeCheckbox.setBackgroundResource(ResourceIds.drawable.checkbox_checked);
      agreeCheckbox.setText(" ");
    }
    else
    {
      agreeCheckbox.setBackgroundResource(ResourceIds.drawable.checkbox_unchecked);
      agreeCheckbox.setText("  ");
    }
  }
}
