/*
 * Collects an optional nickname and email after registration and requires at least one of them.
 * The submit tap validates each non-empty field and records which were given in fieldFlags. It
 * then sends a request built from those values and the "CSTNO" and "phone_number" intent extras
 * through ReplenishSubmitTask behind a loading dialog. handleCustomMessage dismisses that dialog;
 * code 100 then shows the message dialog with ReplenishSuccessListener and code 101 shows the
 * error text. The skip link and the back key both show the same message with ReplenishSkipListener
 * instead. shouldHandleLifecycle registers the activity in AppState.activityMap and creates the
 * DialogWrap before initViews runs.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.common.util.DialogWrap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.ReplenishSkipListener;
import unnamed.ReplenishSubmitTask;
import unnamed.ReplenishSuccessListener;
import unnamed.ReplenishTextWatcher;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;

public class ReplenishDataActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private TextView titleView;
  private EditText nicknameInput;
  private EditText emailInput;
  private Button submitButton;
  private String nickname;
  private String email;
  private TextView skipLink;
  private int fieldFlags;
  /**
   * Stays null until shouldHandleLifecycle runs in onCreate.
   */
  private DialogWrap dialog = null;
  
  public static EditText getNicknameInput(ReplenishDataActivity activity)
  {
    return activity.nicknameInput;
  }
  
  public static void setFieldFlags(ReplenishDataActivity activity, int fieldFlags)
  {
    activity.fieldFlags = fieldFlags;
  }
  
  public static void setNickname(ReplenishDataActivity activity, String nickname)
  {
    activity.nickname = nickname;
  }
  
  private void submitData(JSONObject params)
  {
    LoadingDialog.show(this);
    TaskExecutor.execute(new ReplenishSubmitTask(this, params));
  }
  
  public static EditText getEmailInput(ReplenishDataActivity activity)
  {
    return activity.emailInput;
  }
  
  public static void setEmail(ReplenishDataActivity activity, String email)
  {
    activity.email = email;
  }
  
  public static String getNickname(ReplenishDataActivity activity)
  {
    return activity.nickname;
  }
  
  public static int getFieldFlags(ReplenishDataActivity activity)
  {
    return activity.fieldFlags;
  }
  
  public static String getEmail(ReplenishDataActivity activity)
  {
    return activity.email;
  }
  
  private void shouldHandleLifecycle()
  {
    AppState.activityMap.put("ReplenishDataActivity", this);
    dialog = new DialogWrap(this);
  }
  
  public static Button getSubmitButton(ReplenishDataActivity activity)
  {
    return activity.submitButton;
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    titleView = ((TextView)findViewById(ResourceIds.id.title_text));
    titleView.setText(ResourceIds.string.replenish_title);
    submitButton = ((Button)findViewById(ResourceIds.id.replenish_submit));
    CommonUtils.styleButton(submitButton);
    submitButton.setOnClickListener(this);
    skipLink = ((TextView)findViewById(ResourceIds.id.replenish_skip));
    skipLink.setOnClickListener(this);
    nicknameInput = ((EditText)findViewById(ResourceIds.id.replenish_nickname));
    nicknameInput.addTextChangedListener(new ReplenishTextWatcher(this));
    emailInput = ((EditText)findViewById(ResourceIds.id.replenish_email));
    // Each input gets its own ReplenishTextWatcher over the same activity.
    emailInput.addTextChangedListener(new ReplenishTextWatcher(this));
  }
  
  /**
   * Shown after a successful submit; it uses the same message string as showSkipDialog and differs
   * only in its action listener.
   */
  public void showRetryDialog(DialogWrap dialog)
  {
    DialogUtils.showMessageWithAction(this, getString(ResourceIds.string.replenish_dialog_message), new ReplenishSuccessListener(this));
  }
  
  @Override
  public boolean handleCustomMessage(Message msg)
  {
    // The loading dialog from submitData is dismissed before either result is handled, and every
    // code is reported handled.
    LoadingDialog.dismiss();
    switch (msg.what)
    {
    case 100: 
      Logger.log("解析内容成功了    补充  资料  界面   ");
      showRetryDialog(dialog);
      break;
    case 101: 
      // msg.obj carries a LoginResponse whose toString() is the dialog text.
      DialogUtils.showMessage(this, ((LoginResponse)msg.obj).toString());
      Logger.log("解析内容   失败 了 了  了");
    }
    return true;
  }
  
  public void showSkipDialog(DialogWrap dialog)
  {
    DialogUtils.showMessageWithAction(this, getString(ResourceIds.string.replenish_dialog_message), new ReplenishSkipListener(this));
  }
  
  @Override
  public void onClick(View v)
  {
    if (v.getId() == ResourceIds.id.replenish_submit)
    {
      // 1 = nickname filled in, 2 = email filled in, 3 = both
      fieldFlags = 0;
      nickname = nicknameInput.getText().toString().trim();
      email = emailInput.getText().toString().trim();
      // An invalid field is cleared and focused, and the tap ends there before any request; a
      // blank field is simply left out of fieldFlags. For example, a valid nickname with a blank
      // email gives 1.
      if (!TextUtils.isEmpty(nickname)) {
        if (!CommonUtils.isNickname(nickname))
        {
          DialogUtils.showTip(this, getString(ResourceIds.string.nickname_invalid));
          nicknameInput.setText("");
          nicknameInput.requestFocus();
          return;
        }
        fieldFlags += 1;
      }
      if (!TextUtils.isEmpty(email)) {
        if (!CommonUtils.isEmail(email))
        {
          DialogUtils.showTip(this, getString(ResourceIds.string.email_invalid));
          emailInput.setText("");
          emailInput.requestFocus();
          return;
        }
        fieldFlags += 2;
      }
      // Both fields blank gives 0, so nothing is sent and focus returns to the nickname.
      if (fieldFlags == 0)
      {
        DialogUtils.showTip(this, getString(ResourceIds.string.replenish_empty));
        nicknameInput.requestFocus();
      }
      else
      {
        // A missing extra gives null, and org.json's put with a null value removes the key, so
        // that field is absent from the request.
        String phone = getIntent().getStringExtra("phone_number");
        String cstno = getIntent().getStringExtra("CSTNO");
        JSONObject requestParams = new JSONObject();
        try
        {
          requestParams.put("CSTNO", cstno);
          requestParams.put("MOBILE", phone);
          requestParams.put("MOBILELOGIN", "0");
          requestParams.put("MOBILEVALID", "0");
          requestParams.put("EMAILVALID", "1");
          requestParams.put("CHANNEL", "01");
          // The field that was not filled in is sent as empty strings for both its value and its
          // login key.
          if (fieldFlags == 1)
          {
            requestParams.put("NICKNAME", nickname);
            requestParams.put("NICKNAMELOGIN", "0");
            requestParams.put("EMAIL", "");
            requestParams.put("EMAILLOGIN", "");
          }
          else if (fieldFlags == 2)
          {
            requestParams.put("NICKNAME", "");
            requestParams.put("NICKNAMELOGIN", "");
            requestParams.put("EMAIL", email);
            requestParams.put("EMAILLOGIN", "1");
          }
          else if (fieldFlags == 3)
          {
            requestParams.put("NICKNAME", nickname);
            requestParams.put("NICKNAMELOGIN", "0");
            requestParams.put("EMAIL", email);
            requestParams.put("EMAILLOGIN", "1");
          }
          // Reached only if every put succeeded; a JSONException is swallowed and nothing is sent.
          submitData(requestParams);
        }
        catch (JSONException localJSONException) {}
      }
    }
    else if (v.getId() == ResourceIds.id.replenish_skip)
    {
      showSkipDialog(dialog);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.layout.activity_replenish_data);
    shouldHandleLifecycle();
    initViews();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, so back shows the skip dialog
    // instead of closing the screen.
    if (keyCode == 4)
    {
      showSkipDialog(dialog);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
