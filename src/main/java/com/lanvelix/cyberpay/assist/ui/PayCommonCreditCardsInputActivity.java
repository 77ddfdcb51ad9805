/*
 * Collects a credit card's expiry month and year, its CVN, the phone number and an SMS code,
 * validates them, submits the payment, and reacts to the messages the request sends back. onCreate
 * inflates the layout, starts the global small-pay flag off, binds views in initViews (the CVN and
 * expiry fields through two helpers) and fills them from AppState.cardInfo in setupContent.
 * onResume reconfigures the three card fields and the button each time the screen returns. On
 * submit the checks run in the order expiry, CVN, phone, code. Only when all of them pass are the
 * values written into AppState.cardInfo and SessionManager and PaymentRequest started.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import unnamed.ButtonTouchListener;
import unnamed.CommonUtils;
import unnamed.PaymentRequest;
import unnamed.SessionManager;
import unnamed.LoginResponse;
import unnamed.CreditRetryClickListener;
import unnamed.CreditCvnHelpClickListener;
import unnamed.CreditExpiryHelpClickListener;
import unnamed.CreditVercodeCallback;
import unnamed.CreditHelpClickListener;
import unnamed.CreditNextClickListener;
import unnamed.CreditSmallPayClickListener;
import unnamed.CreditSmallPayToggleListener;
import unnamed.CreditSmallPayInfoListener;
import unnamed.ResourceIds;
import unnamed.AppState;
import unnamed.ActivityStack;
import unnamed.CardValidator;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.LoadingDialog;

public class PayCommonCreditCardsInputActivity extends BaseActivity {

	/**应用上下文*/
	private Context context = null;
	/**银行名称标题*/
	private TextView titleView = null;
	/**银行卡卡号*/
	private TextView cardNumberText = null;
	/**开户手机号*/
	private EditText phoneInput = null;
	private EditText cardIdInput = null;
	/**信用卡信息：验证码*/
	private EditText cvnFieldInput = null;
	/**信用卡信息：有效期*/
	private EditText cvnInput = null;
	/**信用卡信息：有效期*/
	private EditText expiryInput = null;
	/**小额免密部分*/
	private LinearLayout smallPayPanel = null;
	/**小额开关*/
	private ImageButton smallPayToggle = null;
	/**手机验证码*/
	private CheckVercodeView vercodeView = null;

	/**
	 * Frame around the small-pay row; its click listener is attached only in showSmallPayOptions.
	 */
	private FrameLayout helpPanel = null;
	private ImageView helpIcon = null;
	private Button nextButton = null;

	/**
	 * Created in setupContent before the next button's click listener, so submitPayment finds it
	 * set.
	 */
	private PaymentRequest paymentSubmitter = null;
	private TextView infoText = null;

	private ImageView cvnHelpIcon;
	private ImageView expiryHelpIcon;

	/** 弹框按钮的监听器 */
	private View.OnClickListener retryListener = new CreditRetryClickListener(this);

	/**
	 * These static helpers give code outside the class access to the private context, the next
	 * button, and the submit and toggle logic.
	 */
	public static Context getContext(PayCommonCreditCardsInputActivity ins) {
    	return ins.context;
    }

  public static Button getNextButton(PayCommonCreditCardsInputActivity ins){
  	return ins.nextButton;
  }

public static void submitFromListener(PayCommonCreditCardsInputActivity ins) {
		ins.submitPayment();
	}

	public static void toggleSmallPayFromListener(PayCommonCreditCardsInputActivity ins) {
		ins.toggleSmallPay();
	}

	/**
	//处理生命周期
	 */
	private void shouldHandleLifecycle(){
		// Runs in onCreate before any view is bound. It is the only place in this class that
		// resets isOpenSmallPay to false before toggleSmallPay first flips it.
		AppState.handleLifecycle = true;
		AppState.isOpenSmallPay = false;
	}


	/**
	 * 还原界面的状态
	 */
	private void refreshPayState() {
		// Called on each onResume. The two expiry fields get identical settings, and the CVN field
		// differs only in its third argument.
		showLoadingWithMessage(ResourceIds.id.content_layout);
		showVerifyInput(cvnInput, 2, 2, false, false);
		showVerifyInput(expiryInput, 2, 2, false, false);
		showVerifyInput(cvnFieldInput, 2, 3, false, false);
	}


	/**
	 * CVN栏
	 */
	private void setupCvnHelp() {
		// Runs inside initViews, so the CVN field and its help icon are bound before
		// refreshPayState and the validators use them.
		cvnFieldInput = (EditText)findViewById(ResourceIds.id.cvn_input);
		cvnHelpIcon = (ImageView)findViewById(ResourceIds.id.cvn_help);
    	cvnHelpIcon.setOnClickListener(new CreditCvnHelpClickListener(this));
	}

	/**
	 * 有效期栏
	 */
	private void setupExpiryHelp() {
        //信用卡核验
        cvnInput = (EditText)findViewById(ResourceIds.id.expiry_month_input);
        // The field named cvnInput was bound just above to the month input; this binds the year
        // field and the expiry help icon.
        expiryInput = (EditText)findViewById(ResourceIds.id.expiry_year_input);
        expiryHelpIcon = (ImageView)findViewById(ResourceIds.id.expiry_help);
        expiryHelpIcon.setOnClickListener(new CreditExpiryHelpClickListener(this));
	}

	/**
	 * 设置界面内容
	 */
	private void setupContent() {
		// Unlike the debit screen, setupContent does not clear isOpenSmallPay here; it takes the
		// false value shouldHandleLifecycle set earlier in onCreate.
		paymentSubmitter = new PaymentRequest();
		if(null != AppState.cardInfo) {
			//设置标题
			if(CommonUtils.isEmpty(AppState.cardInfo.getBankCode())) {
				titleView.setText(ResourceIds.string.credit_card_title);

				// Small-pay options appear only when the bank code is empty, smallPayTrStatus is
				// not 1 and the card's small-pay flag equals "0".
				if(AppState.smallPayTrStatus != 1) {
					if(AppState.cardInfo.getSmallPayFlag().equals("0")) {
						showSmallPayOptions();
					}
				}
			} else {
				//否则显示银行名称+"信用卡"作为标题
				titleView.setText(AppState.cardInfo.getBankName() + "信用卡");
			}
			cardNumberText.setText(CommonUtils.maskCardNo(AppState.cardInfo.getCardNo()));
			phoneInput.setText(AppState.cardInfo.getPhone());
		}
		// The session is reset before the code view and buttons get their listeners.
		SessionManager.getInstance().reset();
		vercodeView.setListener(new CreditVercodeCallback(this));
		helpIcon.setOnClickListener(new CreditHelpClickListener(this));
    nextButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
    nextButton.setOnClickListener(new CreditNextClickListener(this));


	}
	/**
	 * 显示小额免密内容
	 */
	private void showSmallPayOptions() {
    	smallPayPanel.setVisibility(View.VISIBLE);
    	// The frame named helpPanel takes the small-pay click listener; helpIcon got its own
    	// listener in setupContent.
    	helpPanel.setOnClickListener(new CreditSmallPayClickListener(this));
    	smallPayToggle.setOnTouchListener(ButtonTouchListener.INSTANCE);
    	smallPayToggle.setOnClickListener(new CreditSmallPayToggleListener(this));
    	infoText.setOnClickListener(new CreditSmallPayInfoListener(this));
	}
	/**
	 * 获取开启免密状态，并开关小额免密开关
	 */
	private void toggleSmallPay() {
    	// Flips AppState.isOpenSmallPay and swaps the switch drawable together. From the false
    	// state set in onCreate, the first tap shows switch_on and sets true.
    	Logger.debug("isOpenSmallPay", "" + AppState.isOpenSmallPay);
    	if(AppState.isOpenSmallPay) {
    		smallPayToggle.setBackgroundResource(ResourceIds.drawable.switch_off);
    		AppState.isOpenSmallPay = false;
    	} else {
    		smallPayToggle.setBackgroundResource(ResourceIds.drawable.switch_on);
    		AppState.isOpenSmallPay = true;
    	}
	}
	/**
	 * 提交支付信息
	 */
	private void submitPayment() {
	try {
			// When validation fails, only the button is refreshed and no card info or session
			// value is written.
			if (!validateInputs()) {
				// 校验失败，刷新按钮状态
			    CardValidator.refreshButton(nextButton);
			}else {
				// 依次设入手机号、CVN、有效期和验证码，然后提交
				AppState.cardInfo.setPhone(CommonUtils.trimInput(phoneInput.getText().toString()));
				// The CVN comes from the field's tag; a null tag becomes an empty string before
				// trimInput.
				AppState.cardInfo.setCvn(CommonUtils.trimInput((cvnFieldInput.getTag()==null?"":cvnFieldInput.getTag()).toString()));
				// Validity is the year tag followed by the month tag, each passed through
				// trimInput. For example, year "27" and month "05" give "2705". A null month tag
				// adds nothing, leaving just "27".
				String cardValidate = CommonUtils.trimInput((expiryInput.getTag()==null?"":expiryInput.getTag()).toString()) +
						CommonUtils.trimInput((cvnInput.getTag()==null?"":cvnInput.getTag()).toString());
				AppState.cardInfo.setValidity(cardValidate);

				// Reads the code again from getVercodeInput, replacing the value checkVercode
				// stored during validation.
				SessionManager.getInstance().setVercode(CommonUtils.trimInput(vercodeView.getVercodeInput().getText().toString()));
				paymentSubmitter.submit(handler, false);
			}
		} catch (Exception e) {
			// 忽略本地异常
		}
	}

	/**
	 * 校验输入项
	 *
	 * @return boolean 校验通过，则返回true，否则false
	 */
	private boolean validateInputs() {
		try {
			// The && chain stops at the first failure, so expiry is checked first. checkVercode,
			// which writes into SessionManager, runs only after the other three pass. An exception
			// yields false.
			return checkExpiry() && checkCvn() && checkPhone() && checkVercode();
		} catch (Exception e) {
			// 忽略异常
		}
		return false;
	}

	// 校验CVN
	private boolean checkCvn() {
		// Here the tag goes through orEmpty without trimInput, unlike in submitPayment. The
		// trimmed field text is passed as the second argument.
		String cvn = CommonUtils.orEmpty((cvnFieldInput.getTag()==null?"":cvnFieldInput.getTag())).toString();
		String cvnErrMsg = CommonUtils.trimInput(cvnFieldInput.getText().toString());
		return CardValidator.validateCvn(this, cvn, cvnErrMsg);
	}

	// 校验有效期
	private boolean checkExpiry() {

		// Month text from cvnInput and year text from expiryInput, with null text counted as
		// empty, are passed in that order. Validation uses the text, while submitPayment later
		// uses the tags.
		String expiry1 = CommonUtils.trimInput((cvnInput.getText()==null?"":cvnInput.getText()).toString());
		String expiry2 = CommonUtils.trimInput((expiryInput.getText()==null?"":expiryInput.getText()).toString());
		return CardValidator.validateExpiry(this, expiry1, expiry2);
	}

	/**
	 * 对开户手机号进行校验
	 *
	 * @return 校验是否通过
	 */
	private boolean checkPhone() {
		Logger.debug("手机号",    "#"+phoneInput.getText().toString());
		return CardValidator.validatePhone(this, CommonUtils.trimInput(phoneInput.getText().toString()));
	}
	private boolean checkVercode() {
		// If the input view exists, its trimmed text is stored in the session first, and the
		// validator then reads the code back from SessionManager.
		if (vercodeView.getInputView() != null) {
			SessionManager.getInstance().setVercode(vercodeView.getInputView().getText().toString().trim());
		}
		return CardValidator.validateVercode(this, SessionManager.getInstance().getVercode());
	}
	@Override
	protected void initViews() {
		super.initViews();
		context = this;
        titleView = (TextView) findViewById(ResourceIds.id.credit_title);
		cardNumberText = (TextView) findViewById(ResourceIds.id.credit_card_number);
		// The CVN and expiry helpers bind their fields here, before setupContent or onResume reach
		// them.
		setupCvnHelp();
    	setupExpiryHelp();
    	phoneInput = (EditText) findViewById(ResourceIds.id.phone_input);
		vercodeView = (CheckVercodeView) findViewById(ResourceIds.id.vercode_view);
		// Hands the phone EditText to the code view, which then holds a reference to the number
		// typed here.
		vercodeView.setExternalInput(phoneInput);
		vercodeView.setButtonText(getString(ResourceIds.string.get_vercode));
		CommonUtils.applyVercodeSettings(vercodeView,CommonUtils.getVercodeSettings());
		vercodeView.setInputHint(ResourceIds.string.vercode_hint);
    	smallPayPanel = (LinearLayout) findViewById(ResourceIds.id.small_pay_layout);
		smallPayToggle = (ImageButton) findViewById(ResourceIds.id.small_pay_toggle);
		helpPanel = (FrameLayout) findViewById(ResourceIds.id.small_pay_frame);
		infoText = (TextView)findViewById(ResourceIds.id.small_pay_info);
		infoText.setText(CommonUtils.getSmallPayInfo(this));
		helpIcon = (ImageView) findViewById(ResourceIds.id.help_icon);
		nextButton = (Button) findViewById(ResourceIds.id.next_button);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(ResourceIds.string.confirm_pay);

	}
	@Override
	public boolean handleCustomMessage(Message msg) {
		// Every path, including an unknown message code and a caught exception, ends by returning
		// true.
		int what = msg.what;
		try {

            //显示加载框
            if(what == 1000) {
            	LoadingDialog.show(context);
            }
            else if(what == 1001){ //开始轮询支付结果
            	Logger.debug("支付结果","开始轮询");

            }else if(what == 1002){ //如果是前往支付结果页面的消息
            	LoadingDialog.dismiss();
    				// Finishing right after starting the result screen takes this form off the
    				// back stack.
    				Intent intent = new Intent();
    				intent.setClass(context, PayResultActivity.class);
    				startActivity(intent);
    				finish();

            }else if(what == 1003) { //如果是错误消息

    				LoadingDialog.dismiss();
    				CardValidator.refreshButton(nextButton);

    				// Message 1003 expects a LoginResponse in msg.obj. Another type throws into
    				// the catch, after the loading dialog and button were already reset.
    				LoginResponse rsp = (LoginResponse) msg.obj;
	            	//判断是否达到错误次数上限，提示错误信息
	            	String dllErrorCount = rsp.getErrorLimit();
	            	String ErrorCount = rsp.getErrorCount();
	            	// Shows the limit dialog only when both strings are non-empty and textually
	            	// equal. A limit of "3" and a count of "3" stops here, while "3" and "1"
	            	// continue to the code check and then the retry dialog.
	            	if(!CommonUtils.hasEmpty(new String[] {dllErrorCount,ErrorCount})
	            			&& dllErrorCount.equals(ErrorCount)){
	            		DialogUtils.showErrorLimitDialog(context,"已达到最大付款信息错误次数，请重新下订单进行付款。" , retryListener);
	            		return true;
	            	}

	            	// A CPAY110 response code gets a plain message dialog instead of the retry
	            	// dialog.
	            	if("CPAY110".equals(rsp.getCode())) {
	            		DialogUtils.showMessageDialog(context, rsp.toString(),retryListener);
	            		return true;
	            	}
	            	DialogUtils.showRetryDialog(context,
	            			"请重试",
	            			"取消",
	            			rsp.toString(), retryListener);

	            }else if(what == 99999){
	        		//关闭加载框，还原会话状态
	        		LoadingDialog.dismiss();
	        		// Restores the session from AppState.component after loading closes, then
	        		// refreshes the button.
	        		SessionManager.getInstance().restore(AppState.component);
	        		CardValidator.refreshButton(nextButton);

	        	}
	        }
	        catch(Exception e){
	            //忽略异常

	        }
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews binds views from it, and initViews runs before
		// setupContent fills those views.
		setContentView(ResourceIds.layout.pay_common_credit_cards_input);
		ActivityStack.getInstance().add(this);
		Logger.debug("PayCommonCreditCardsInputActivity", "PayCommonCreditCardsInputActivity");
		shouldHandleLifecycle();
		initViews();
		setupContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//按下了返回键
			//还原全局变量，移出活动栈
			AppState.cardInfo = null;
			ActivityStack.getInstance().remove(this);
        }
		return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("onResume","onResume");
    	// onResume also follows onCreate, so the card fields are configured on first display and
    	// again on each return.
    	refreshPayState();
    	CardValidator.refreshButton(nextButton);
	}

}
