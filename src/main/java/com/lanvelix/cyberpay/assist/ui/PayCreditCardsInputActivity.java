/*
 * Collects the expiry date, CVN, phone number and SMS verification code for the card held in
 * AppState.currentCard, checks them, copies them onto that card and sends a PaymentRequest whose
 * progress comes back through handleCustomMessage. onCreate resets the shared common-card and
 * small-pay flags, binds views in initViews and then wires listeners and card text in initView.
 * onResume reapplies the input setup and resets the submit button. Separate listener classes reach
 * this screen's private state and actions only through the public static accessors. The two
 * toggles write AppState.commonCardsEnabled and AppState.smallPayEnabled, and toggleSmallPayState
 * refuses to change small pay while the common-card flag is off.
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

import unnamed.ActivityStack;
import unnamed.AgreementClickListener;
import unnamed.AppState;
import unnamed.BackClickListener;
import unnamed.ButtonTouchListener;
import unnamed.CardNumberHelpClickListener;
import unnamed.CardValidator;
import unnamed.CommonCardFrameClickListener;
import unnamed.CommonCardToggleClickListener;
import unnamed.CommonUtils;
import unnamed.CvnHelpClickListener;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.PayCreditCardsClickListener;
import unnamed.PaymentRequest;
import unnamed.ResourceIds;
import unnamed.SessionManager;
import unnamed.SmallPayFrameClickListener;
import unnamed.SmallPayToggleClickListener;
import unnamed.SubmitClickListener;
import unnamed.VerifyCodeCallback;

public class PayCreditCardsInputActivity extends BaseActivity {
	/**
	 * Set to this activity in initViews, and used as the Context for toasts, dialogs, the loading
	 * dialog and the result Intent.
	 */
	private Context context = null;

	/**
	 * 卡标题视图
	 */
	private TextView cardTitleView = null;
	/**
	 * 卡号视图
	 */
	private TextView cardNumberView = null;
	/**
	 * CVN 输入框
	 */
	private EditText cvnInput = null;

	/**
	 * 有效期
	 */
	private EditText expiryMonthInput;
	/**
	 * Paired with expiryMonthInput; on submit the two tags are joined year first into the card's
	 * expiry.
	 */
	private EditText expiryYearInput;
	/**
	 * 手机号输入框
	 */
	private EditText phoneInput = null;

	private EditText nameInput = null;

	/**
	 * Bound to the credit_common_card_layout view and made visible by showSmallPayLayout, which
	 * also wires the add-common-card frame and toggle.
	 */
	private LinearLayout smallPayLayout = null;
	/**
	 * 添加常用卡按钮
	 */
	private ImageButton addCommonCardButton = null;
	/**
	 * Bound to the small_pay_layout view and made visible by showCommonCardsLayout, which also
	 * wires the small-pay toggle and the agreement link.
	 */
	private LinearLayout commonCardsLayout = null;
	/**
	 * 开通小额快速支付按钮
	 */
	private ImageButton smallPayButton = null;
	/**
	 * 添加常用卡容器
	 */
	private FrameLayout addCommonCardFrame = null;
	/**
	 * 开通小额快速支付容器
	 */
	private FrameLayout smallPayFrame = null;
	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	/**
	 * 提交按钮
	 */
	private Button submitButton = null;
	/**
	 * 支付请求
	 */
	private PaymentRequest paymentRequest = null;

	/**
	 * 阅读协议视图
	 */
	private TextView agreementView = null;
	
	
	/**
	 * 有效期帮助按钮视图
	 */
	private ImageView helpImageView = null;
	
	/**
	 * CVN 帮助按钮视图
	 */
	private ImageView cardHelpImageView = null;

	/**
	 * 验证码视图
	 */
	private CheckVercodeView verifyCodeView = null;


	/**
	 * Passed to every dialog raised by message 1003, so this one listener receives the button
	 * clicks of the error, plain and confirm dialogs.
	 */
	private View.OnClickListener clickListener = new PayCreditCardsClickListener(this);

	// 供各监听器类访问本页面的状态与操作
	public static Context getContext(PayCreditCardsInputActivity activity) {
		return activity.context;
	}

	public static Button getSubmitButton(PayCreditCardsInputActivity activity) {
		return activity.submitButton;
	}

	public static void callSubmitCardForm(PayCreditCardsInputActivity activity) {
		activity.submitCardForm();
	}

	public static void callToggleSmallPayState(PayCreditCardsInputActivity activity) {
		activity.toggleSmallPayState();
	}

	public static void callToggleCommonCards(PayCreditCardsInputActivity activity) {
		activity.toggleCommonCards();
	}

	/**
	 * Runs in onCreate before any view is bound, so each new screen starts with the common-card
	 * toggle on and small pay off, whatever an earlier screen left in AppState.
	 */
	private void shouldHandleLifecycle() {
		AppState.commonCardsEnabled = true;
		AppState.smallPayEnabled = false;
	}

	/**
	 * Called from onResume, so this setup is reapplied each time the screen comes back to the
	 * foreground. The month and year fields get identical arguments, and the CVN field differs
	 * only in its third argument. submitCardForm later reads these fields' values from their view
	 * tags.
	 */
	private void configureInputs() {
		showLoadingWithMessage(ResourceIds.id.keyboard_view);
		showVerifyInput(expiryMonthInput, 2, 2, false, false);
		showVerifyInput(expiryYearInput, 2, 2, false, false);
		showVerifyInput(cvnInput, 2, 3, false, false);
	}
	/**
	 * 绑定cvn
	 */
	private void bindCvnView(){
		cvnInput = (EditText) findViewById(ResourceIds.id.credit_cvn_input);
		cardHelpImageView = (ImageView) findViewById(ResourceIds.id.cvn_help_image);
		// CvnHelpClickListener receives this activity, so it can reach the screen through the
		// static accessors.
		cardHelpImageView.setOnClickListener(new CvnHelpClickListener(this));
	}
	
	/**
	 * 绑定有效期
	 */
	private void bindCardNumberView(){
		// Binds the two expiry fields and the expiry help image. This must run before
		// configureInputs or submitCardForm touch these fields.
		expiryMonthInput = (EditText) findViewById(ResourceIds.id.expiry_month_input);
		expiryYearInput = (EditText) findViewById(ResourceIds.id.expiry_year_input);
		
		helpImageView = (ImageView) findViewById(ResourceIds.id.expiry_help_image);
		helpImageView.setOnClickListener(new CardNumberHelpClickListener(this));
	}

	/**
	 * Runs after initViews, because it writes to views bound there. The extra sections appear only
	 * when a current card exists and payMode is not 1. A card for which isDebitCard is true gets
	 * the resource title and showCommonCardsLayout. Any other card gets its bank name followed by
	 * 信用卡. Both cases then call showSmallPayLayout.
	 */
	private void initView() {
		paymentRequest = new PaymentRequest();
		if (AppState.currentCard != null && AppState.payMode != 1) {
			if (CommonUtils.isDebitCard(AppState.currentCard.getCardType())) {
				cardTitleView.setText(ResourceIds.string.credit_card_title_text);
				showCommonCardsLayout();
			} else {
				cardTitleView.setText(AppState.currentCard.getBankName() + "信用卡");
			}
			showSmallPayLayout();
		}

		if (AppState.currentCard != null) {
			// The number is shown masked, and this happens for any current card regardless of
			// payMode.
			cardNumberView.setText(CommonUtils.maskCardNumber(AppState.currentCard.getCardNumber()));
		}

		// Resets the SessionManager singleton, which later holds the verification code written by
		// validateVerifyCode and submitCardForm.
		SessionManager.getInstance().reset();
		verifyCodeView.setListener(new VerifyCodeCallback(this));
		
		backButton.setOnClickListener(new BackClickListener(this));

		submitButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	private void showCommonCardsLayout() {
		commonCardsLayout.setVisibility(View.VISIBLE);
		smallPayFrame.setOnClickListener(new SmallPayFrameClickListener(this));
		smallPayButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		smallPayButton.setOnClickListener(new SmallPayToggleClickListener(this));
		agreementView.setOnClickListener(new AgreementClickListener(this));
	}

	/**
	 * Flips the small-pay flag and swaps its button image to match. While the common-card flag is
	 * off it only shows a toast, so small pay cannot be switched on without keeping the card as a
	 * common card. Example: common card on and small pay off gives toggle_on and smallPayEnabled
	 * true.
	 */
	private void toggleSmallPayState() {
		Logger.log("isOpenSmallPay", "" + AppState.smallPayEnabled);
		if (!AppState.commonCardsEnabled) {
			CommonUtils.showToast(context, "如需开通小额快速支付服务，须同意添加本卡为常用银行卡，请确认后重试。");
		} else {
			if (AppState.smallPayEnabled) {
				smallPayButton.setBackgroundResource(ResourceIds.drawable.toggle_off);
				AppState.smallPayEnabled = false;
			} else {
				smallPayButton.setBackgroundResource(ResourceIds.drawable.toggle_on);
				AppState.smallPayEnabled = true;
			}
		}
	}

	private void showSmallPayLayout() {
		smallPayLayout.setVisibility(View.VISIBLE);
		addCommonCardFrame.setOnClickListener(new CommonCardFrameClickListener(this));
		addCommonCardButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		addCommonCardButton.setOnClickListener(new CommonCardToggleClickListener(this));
	}

	/**
	 * Flips the common-card flag and its button image. Turning it off also forces small pay off,
	 * but only for a debit card outside payMode 1 whose small-pay flag is "0". It reads
	 * AppState.currentCard without a null check, so a current card must be set.
	 */
	private void toggleCommonCards() {
		Logger.log("isAddCommonCards", "" + AppState.commonCardsEnabled);
		if (!AppState.commonCardsEnabled) {
			addCommonCardButton.setBackgroundResource(ResourceIds.drawable.toggle_on);
			AppState.commonCardsEnabled = true;
		} else {
			addCommonCardButton.setBackgroundResource(ResourceIds.drawable.toggle_off);
			AppState.commonCardsEnabled = false;
			if (CommonUtils.isDebitCard(AppState.currentCard.getCardType()) && AppState.payMode != 1
					&& AppState.currentCard.getSmallPayFlag().equals("0")) {
				smallPayButton.setBackgroundResource(ResourceIds.drawable.toggle_off);
				AppState.smallPayEnabled = false;
			}
		}
	}

	/**
	 * Refuses a second submission while CardValidator reports a request in progress, then runs the
	 * validations. Either early exit resets the submit button. On success it copies the phone, CVN
	 * and expiry onto the current card and gives the handler to paymentRequest.send, whose
	 * messages arrive in handleCustomMessage.
	 */
	private void submitCardForm() {
		try {
			if (CardValidator.isRequesting()) {
				CommonUtils.showToast(this, getString(ResourceIds.string.request_in_progress));
				CardValidator.resetButton(submitButton);
				return;
			}
			
			if (!validateCardForm()) {
				CardValidator.resetButton(submitButton);
				return;
			}

			AppState.currentCard.setPhone(CommonUtils.normalize(phoneInput.getText().toString()));
			// The CVN comes from the field's tag, not its visible text; a missing tag becomes an
			// empty string before normalizing.
			Object tag = cvnInput.getTag();
			if (tag == null) {
				tag = "";
			}
			AppState.currentCard.setCvn(CommonUtils.normalize(tag.toString()));
			
			/**
			 * 添加有效期（年在前，月在后）
			 */
			Object expiryMonthTag = expiryMonthInput.getTag();
			if (expiryMonthTag == null) {
				expiryMonthTag = "";
			}
			Object expiryYearTag = expiryYearInput.getTag();
			if (expiryYearTag == null) {
				expiryYearTag = "";
			}
			// Year comes first, then month, each normalized; for example, a year tag "27" and a
			// month tag "05" give the expiry "2705".
			String expiry = CommonUtils.normalize(expiryYearTag.toString()) + CommonUtils.normalize(expiryMonthTag.toString());
			AppState.currentCard.setExpiry(expiry);
			
			// Stores the code again from getInputField, after validateVerifyCode has already
			// stored it from getInputView.
			SessionManager.getInstance().setVerifyCode(CommonUtils.normalize(verifyCodeView.getInputField().getText().toString()));
			paymentRequest.send(handler, false);
		} catch (Exception e) {
		}
	}

	/**
	 * 校验卡信息
	 */
	private boolean validateCardForm() {
		// Runs the checks in the order expiry, CVN, phone and verification code, and stops at the
		// first failure. Each CardValidator call receives this activity, so it can show its own
		// message.
		try {
			if (!validateExpiry()) {
				return false;
			}
			if (!validateCvn()) {
				return false;
			}
			if (!validatePhone()) {
				return false;
			}
			if (!validateVerifyCode()) {
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 校验 CVN
	 */
	private boolean validateCvn() {
		// CardValidator receives both the tag value and the normalized visible text of the CVN
		// field. The log line writes a mask instead of the value.
		Object obj = cvnInput.getTag();
		if (obj == null) {
			obj = "";
		}
		String cvn = CommonUtils.toText(obj).toString();
		String tmp = CommonUtils.normalize(cvnInput.getText().toString());
		Logger.log("CVN", "#***");
		return CardValidator.validateCvn(this, cvn, tmp);
	}
	
	/**
	 * 验证有效期
	 */
	private boolean validateExpiry() {
		// Unlike submitCardForm, this reads the fields' visible text rather than their tags. A
		// null text becomes an empty string before normalizing.
		Object cexpiryMonthTag = expiryMonthInput.getText();
		String cexpiryMonth = CommonUtils.normalize(cexpiryMonthTag == null ? "" : cexpiryMonthTag.toString());
		Object cexpiryYearTag = expiryYearInput.getText();
		String cexpiryYear = CommonUtils.normalize(cexpiryYearTag == null ? "" : cexpiryYearTag.toString());
		
		return CardValidator.validateExpiry(this, cexpiryMonth, cexpiryYear);
	}

	/**
	 * 校验手机号
	 */
	private boolean validatePhone() {
		Logger.log("手机号", "#" + phoneInput.getText().toString());
		return CardValidator.validatePhone(this, CommonUtils.normalize(phoneInput.getText().toString()));
	}

	/**
	 * When the input view exists, copies its trimmed code into SessionManager, then checks
	 * whatever SessionManager holds. Without that view, any code stored earlier is the one that
	 * gets checked.
	 */
	private boolean validateVerifyCode() {
		if (verifyCodeView.getInputView() != null) {
			SessionManager.getInstance().setVerifyCode(verifyCodeView.getInputView().getText().toString().trim());
		}
		return CardValidator.validateVerifyCode(this, SessionManager.getInstance().getVerifyCode());
	}

	/**
	 * Called from onCreate after setContentView, because every findViewById here needs the
	 * inflated layout. context is set first so that listeners created later can read it.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		context = this;

		cardTitleView = (TextView) findViewById(ResourceIds.id.credit_card_title);
		cardNumberView = (TextView) findViewById(ResourceIds.id.credit_card_number);
		bindCvnView();
		bindCardNumberView();
		// 手机号
		
		phoneInput = (EditText) findViewById(ResourceIds.id.credit_phone_input);
		verifyCodeView = (CheckVercodeView) findViewById(ResourceIds.id.verify_code_view);
		// Hands the phone EditText itself to the verification-code view.
		verifyCodeView.setExternalInput(phoneInput);

		verifyCodeView.setButtonText(getString(ResourceIds.string.get_verify_code));
		CommonUtils.setVerifyObserver(verifyCodeView, CommonUtils.createVerifyObserver());
		verifyCodeView.setInputHint(ResourceIds.string.verify_code_hint);
		
		addCommonCardButton = (ImageButton) findViewById(ResourceIds.id.add_common_card_button);
		smallPayButton = (ImageButton) findViewById(ResourceIds.id.small_pay_button);

		smallPayLayout = (LinearLayout) findViewById(ResourceIds.id.credit_common_card_layout);
		commonCardsLayout = (LinearLayout) findViewById(ResourceIds.id.small_pay_layout);

		addCommonCardFrame = (FrameLayout) findViewById(ResourceIds.id.add_common_card_frame);
		smallPayFrame = (FrameLayout) findViewById(ResourceIds.id.small_pay_frame);

		agreementView = (TextView) findViewById(ResourceIds.id.agreement_text);
		agreementView.setText(CommonUtils.getAgreementText(this));

		backButton = (ImageView) findViewById(ResourceIds.id.back_button);
		submitButton = (Button) findViewById(ResourceIds.id.submit_button);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(ResourceIds.string.submit);
	}

	/**
	 * Handles messages from the payment request. 1000 shows the loading dialog and 1001 only logs.
	 * 1002 opens PayResultActivity and finishes this screen. 1003 reports a failure. 99999
	 * dismisses the dialog, stores AppState.pendingState in the session and resets the submit
	 * button. Every message returns true.
	 */
	@Override
	public boolean handleCustomMessage(Message msg) {
		int what = msg.what;
		try {
			if (what == 1000) {
				LoadingDialog.show(context);
			} else if (what == 1001) {
				Logger.log("支付结果", "开始轮询");
			} else if (what == 1002) {
				LoadingDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, PayResultActivity.class);
				startActivity(intent);
				finish();
			} else if (what == 1003) {
				LoadingDialog.dismiss();
				CardValidator.resetButton(submitButton);

				// Message 1003 carries a LoginResponse. When both error codes are present and
				// equal, only the maximum-errors dialog is shown.
				LoginResponse response = (LoginResponse) msg.obj;
				String lastErrorCode = response.getLastErrorCode();
				String prevErrorCode = response.getPreviousErrorCode();
				// If either code is empty, the equality check is skipped and the normal result
				// dialog follows.
				if (CommonUtils.isAnyEmpty(new String[] { lastErrorCode, prevErrorCode })) {
				} else if (lastErrorCode.equals(prevErrorCode)) {
					DialogUtils.showErrorDialog(context, "已达到最大付款信息错误次数，请重新下订单进行付款。", clickListener);
					return true;
				}

				// Code CPAY110 gets a single-button dialog, and any other code gets a confirm
				// dialog with retry and cancel labels. Both show response.toString().
				if ("CPAY110".equals(response.getCode())) {
					DialogUtils.showDialog(context, response.toString(), clickListener);
				} else {
					DialogUtils.showConfirmDialog(context, "请重试", "取消", response.toString(), clickListener);
				}
			} else if (what == 99999) {
				LoadingDialog.dismiss();
				SessionManager.getInstance().setPendingState(AppState.pendingState);
				CardValidator.resetButton(submitButton);
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * The order matters: the layout is set before initViews, the flags are reset before initView
	 * wires the toggles, and initViews runs before initView. The activity is also pushed onto
	 * ActivityStack.
	 */
	@Override
	protected void onCreate(Bundle bunlde) {
		super.onCreate(bunlde);
		super.setContentView(ResourceIds.layout.activity_pay_credit_cards_input);
		ActivityStack.getInstance().push(this);
		Logger.log(PayCreditCardsInputActivity.class.getSimpleName(), PayCreditCardsInputActivity.class.getSimpleName());
		shouldHandleLifecycle();
		initViews();
		initView();
	}

	/**
	 * On back, this clears the current card and removes the activity from ActivityStack before the
	 * default handling closes it. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppState.currentCard = null;
			ActivityStack.getInstance().remove(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reapplies the input setup and resets the submit button on every resume, not only the first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("onResume", "onResume");
		configureInputs();
		CardValidator.resetButton(submitButton);
	}
}
