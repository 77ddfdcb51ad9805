/*
 * Collects the CVN, phone number and SMS verification code for the card held in
 * AppState.currentCard, checks them, copies them onto that card and sends a PaymentRequest whose
 * progress comes back through handleCustomMessage. onCreate resets the shared common-card and
 * small-pay flags, binds views in initViews and then wires listeners and card text in initView.
 * onResume reapplies the CVN input setup and resets the submit button. Listener classes reach the
 * private state and actions through the public static accessors. The two toggles write
 * AppState.commonCardsEnabled and AppState.smallPayEnabled, and small pay cannot be switched on
 * while the common-card flag is off.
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
import unnamed.AppState;
import unnamed.ButtonTouchListener;
import unnamed.CardValidator;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.NewAgreementClickListener;
import unnamed.NewBackClickListener;
import unnamed.NewCommonCardFrameClickListener;
import unnamed.NewCommonCardToggleClickListener;
import unnamed.NewSmallPayFrameClickListener;
import unnamed.NewSmallPayToggleClickListener;
import unnamed.NewSubmitClickListener;
import unnamed.NewVerifyCodeCallback;
import unnamed.PayNewClickListener;
import unnamed.PaymentRequest;
import unnamed.ResourceIds;
import unnamed.SessionManager;

public class PayNewCardsInputActivity extends BaseActivity {
	/**
	 * Set to this activity in initViews, and used for toasts, dialogs, the loading dialog and the
	 * result Intent.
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
	 * CVN2输入框
	 */
	private EditText cvnInput = null;
	/**
	 * 手机输入框
	 */
	private EditText phoneInput = null;
	/**
	 * 常用卡布局
	 */
	private LinearLayout commonCardsLayout = null;
	/**
	 * 小额快速支付布局
	 */
	private LinearLayout smallPayLayout = null;
	/**
	 * 添加常用卡容器
	 */
	private FrameLayout addCommonCardFrame = null;
	/**
	 * 开通小额快速支付容器
	 */
	private FrameLayout smallPayFrame = null;
	/**
	 * 添加常用卡按钮
	 */
	private ImageButton addCommonCardButton = null;
	/**
	 * 开通小额快速支付按钮
	 */
	private ImageButton smallPayButton = null;
	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	/**
	 * 提交按钮
	 */
	private Button submitButton = null;

	/**
	 * 阅读协议视图
	 */
	private TextView agreementView = null;
	/**
	 * 支付请求
	 */
	private PaymentRequest paymentRequest = null;

	/**
	 * 验证码视图
	 */
	private CheckVercodeView verifyCodeView = null;

	/**
	 * Passed to every dialog raised by message 1003, so this one listener receives those dialogs'
	 * button clicks.
	 */
	private View.OnClickListener clickListener = new PayNewClickListener(this);

	// 供各监听器类访问本页面的状态与操作
	public static Context getContext(PayNewCardsInputActivity activity) {
		return activity.context;
	}

	public static Button getSubmitButton(PayNewCardsInputActivity activity) {
		return activity.submitButton;
	}

	public static void callSubmitCardForm(PayNewCardsInputActivity activity) {
		activity.submitCardForm();
	}

	public static void callToggleSmallPayState(PayNewCardsInputActivity activity) {
		activity.toggleSmallPayState();
	}

	public static void callToggleCommonCards(PayNewCardsInputActivity activity) {
		activity.toggleCommonCards();
	}

	/**
	 * Runs in onCreate before the views are wired, so each new screen starts with the common-card
	 * toggle on and small pay off, whatever AppState held before.
	 */
	private void shouldHandleLifecycle() {
		AppState.commonCardsEnabled = true;
		AppState.smallPayEnabled = false;
	}

	/**
	 * Called from onResume, so the CVN field is set up again on each return to the foreground.
	 * submitCardForm and validateCard read the field's tag as well as its text.
	 */
	private void configureInputs() {
		showLoadingWithMessage(ResourceIds.id.keyboard_view);
		showVerifyInput(cvnInput, 2, 6, true, false);
	}

	/**
	 * Must run after initViews, because it writes to the bound views. Sections appear only with a
	 * current card and a payMode other than 1. A debit card, as judged by isDebitCard, gets the
	 * resource title and the small-pay section. Any other card gets its bank name followed by 借记卡.
	 * Both then get the common-card section.
	 */
	private void initView() {
		paymentRequest = new PaymentRequest();
		if (AppState.currentCard != null && AppState.payMode != 1) {
			if (CommonUtils.isDebitCard(AppState.currentCard.getCardType())) {
				cardTitleView.setText(ResourceIds.string.new_card_title_text);
				showSmallPayLayout();
			} else {
				cardTitleView.setText(AppState.currentCard.getBankName() + "借记卡");
			}
			showCommonCardsLayout();
		}
		if (AppState.currentCard != null) {
			cardNumberView.setText(CommonUtils.maskCardNumber(AppState.currentCard.getCardNumber()));
		}
		// Resets the SessionManager singleton, which later stores the verification code that
		// validateVerifyCode and submitCardForm write.
		SessionManager.getInstance().reset();
		verifyCodeView.setListener(new NewVerifyCodeCallback(this));
		backButton.setOnClickListener(new NewBackClickListener(this));
		submitButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		submitButton.setOnClickListener(new NewSubmitClickListener(this));
	}

	/**
	 * Shows the small-pay section and wires its frame, its toggle and the agreement link. These
	 * controls stay unwired when this method is not called.
	 */
	private void showSmallPayLayout() {
		smallPayLayout.setVisibility(View.VISIBLE);
		smallPayFrame.setOnClickListener(new NewSmallPayFrameClickListener(this));
		smallPayButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		smallPayButton.setOnClickListener(new NewSmallPayToggleClickListener(this));
		agreementView.setOnClickListener(new NewAgreementClickListener(this));
	}

	/**
	 * Flips the small-pay flag and its button image. While the common-card flag is off it shows a
	 * toast instead and changes nothing. Example: with small pay on, a tap sets toggle_off and
	 * false.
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

	private void showCommonCardsLayout() {
		commonCardsLayout.setVisibility(View.VISIBLE);
		addCommonCardFrame.setOnClickListener(new NewCommonCardFrameClickListener(this));
		addCommonCardButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		addCommonCardButton.setOnClickListener(new NewCommonCardToggleClickListener(this));
	}

	/**
	 * Flips the common-card flag and its button image. Turning it off also turns small pay off for
	 * a debit card outside payMode 1 whose small-pay flag is "0". It reads AppState.currentCard
	 * without a null check.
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
	 * Blocks a second submission while a request is in progress, then validates. Either early exit
	 * resets the submit button. On success it copies the phone and CVN onto the current card,
	 * stores the code in the session and sends the request with this activity's handler.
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

			// The CVN value is the field's tag, not its displayed text; a missing tag becomes an
			// empty string.
			Object tag = cvnInput.getTag();
			if (tag == null) {
				tag = "";
			}
			AppState.currentCard.setCvnValue(CommonUtils.normalize(tag.toString()));

			// Stores the code from getInputField after validateVerifyCode has already stored it
			// from getInputView.
			SessionManager.getInstance().setVerifyCode(CommonUtils.normalize(verifyCodeView.getInputField().getText().toString()));

			paymentRequest.send(handler, false);
		} catch (Exception e) {
		}
	}

	/**
	 * 校验新增银行卡信息
	 */
	private boolean validateCardForm() {
		// Checks the CVN, then the phone, then the verification code, and returns false at the
		// first failure. CardValidator receives this activity for its messages.
		try {
			if (!validateCard()) {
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
	 * 校验卡信息
	 */
	private boolean validateCard() {
		// Passes the normalized tag value and the normalized visible text separately, so
		// CardValidator can compare or check both.
		Object cvnTag = cvnInput.getTag();
		if (cvnTag == null) {
			cvnTag = "";
		}
		String cvn2 = CommonUtils.normalize(cvnTag.toString());
		String cvn2Len = CommonUtils.normalize(cvnInput.getText().toString());
		return CardValidator.validateCard(this, cvn2, cvn2Len);
	}

	/**
	 * 校验手机号
	 */
	private boolean validatePhone() {
		Logger.log("手机号", "#" + phoneInput.getText().toString());
		return CardValidator.validatePhone(this, CommonUtils.normalize(phoneInput.getText().toString()));
	}

	/**
	 * 校验验证码
	 */
	private boolean validateVerifyCode() {
		// When the input view exists, its trimmed text replaces the session code before the check.
		// Otherwise the code stored earlier is checked.
		if (verifyCodeView.getInputView() != null) {
			SessionManager.getInstance().setVerifyCode(verifyCodeView.getInputView().getText().toString().trim());
		}
		return CardValidator.validateVerifyCode(this, SessionManager.getInstance().getVerifyCode());
	}

	/**
	 * Called from onCreate after setContentView, because findViewById needs the inflated layout.
	 * context is set before any listener can use it.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		context = this;

		cardTitleView = (TextView) findViewById(ResourceIds.id.new_card_title);
		cardNumberView = (TextView) findViewById(ResourceIds.id.new_card_number);
		cvnInput = (EditText) findViewById(ResourceIds.id.new_cvn_input);
		phoneInput = (EditText) findViewById(ResourceIds.id.new_phone_input);

		commonCardsLayout = (LinearLayout) findViewById(ResourceIds.id.common_card_layout);
		smallPayLayout = (LinearLayout) findViewById(ResourceIds.id.small_pay_layout);
		addCommonCardFrame = (FrameLayout) findViewById(ResourceIds.id.add_common_card_frame);
		smallPayFrame = (FrameLayout) findViewById(ResourceIds.id.small_pay_frame);

		verifyCodeView = (CheckVercodeView) findViewById(ResourceIds.id.verify_code_view);
		// Hands the phone EditText itself to the verification-code view.
		verifyCodeView.setExternalInput(phoneInput);

		verifyCodeView.setButtonText(getString(ResourceIds.string.get_verify_code));
		CommonUtils.setVerifyObserver(verifyCodeView, CommonUtils.createVerifyObserver());
		verifyCodeView.setInputHint(ResourceIds.string.verify_code_hint);

		addCommonCardButton = (ImageButton) findViewById(ResourceIds.id.add_common_card_button);
		smallPayButton = (ImageButton) findViewById(ResourceIds.id.small_pay_button);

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
			}
			else if (what == 1002) {
				LoadingDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, PayResultActivity.class);
				startActivity(intent);
				finish();
			}
			else if (msg.what == 1003) {
				LoadingDialog.dismiss();
				CardValidator.resetButton(submitButton);

				// Message 1003 carries a LoginResponse. Equal, non-empty last and previous error
				// codes show only the maximum-errors dialog. If either code is empty, the normal
				// dialog follows.
				LoginResponse response = (LoginResponse) msg.obj;
				String lastErrorCode = response.getLastErrorCode();
				String prevErrorCode = response.getPreviousErrorCode();
				if (CommonUtils.isAnyEmpty(new String[] { lastErrorCode, prevErrorCode })) {
				} else if (lastErrorCode.equals(prevErrorCode)) {
					DialogUtils.showErrorDialog(context, "已达到最大付款信息错误次数，请重新下订单进行付款。", clickListener);
					return true;
				}

				// CPAY110 gets a single-button dialog, and other codes get a confirm dialog with
				// retry and cancel labels, both showing response.toString().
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
	 * Sets the layout, pushes the activity onto ActivityStack and resets the flags, then runs
	 * initViews before initView, which needs the bound views.
	 */
	@Override
	protected void onCreate(Bundle bunlde) {
		super.onCreate(bunlde);
		super.setContentView(ResourceIds.layout.activity_pay_new_cards_input);
		ActivityStack.getInstance().push(this);
		Logger.log(PayNewCardsInputActivity.class.getSimpleName(), PayNewCardsInputActivity.class.getSimpleName());
		shouldHandleLifecycle();
		initViews();
		initView();
		Logger.log("onCreate", "onCreate");
	}

	/**
	 * On back, this clears the current card and removes the activity from ActivityStack before the
	 * default handling. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppState.currentCard = null;
			ActivityStack.getInstance().remove(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("onResume", "onResume");
		configureInputs();
		CardValidator.resetButton(submitButton);
	}
}
