/*
 * Collects the phone number, a card verification entry and an SMS code for a saved debit card,
 * submits the payment, and reacts to the messages the request sends back. onCreate inflates the
 * layout, starts the global small-pay flag off, binds the views in initViews and fills them from
 * AppState.cardInfo in setupContent. onResume reconfigures the verification field and the button
 * each time the screen returns. submitPayment validates the input, copies the trimmed values into
 * AppState.cardInfo and SessionManager, and starts PaymentRequest with the inherited handler;
 * progress and errors then arrive in handleCustomMessage.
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
import unnamed.RetryClickListener;
import unnamed.VercodeCallback;
import unnamed.HelpClickListener2;
import unnamed.NextClickListener2;
import unnamed.SmallPayClickListener;
import unnamed.SmallPayToggleListener;
import unnamed.SmallPayInfoListener;
import unnamed.ResourceIds;
import unnamed.AppState;
import unnamed.ActivityStack;
import unnamed.CardValidator;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.LoadingDialog;

public class PayCommonCardsInputActivity extends BaseActivity {

	private Context context = null;
	private TextView titleView = null;
	private TextView cardNumberText = null;
	private EditText phoneInput = null;
	private EditText cardIdInput = null;

	private ImageView helpIcon = null;
	private LinearLayout smallPayLayout = null;
	private FrameLayout smallPayPanel = null;
	private Button nextButton = null;

	private ImageButton smallPayToggle = null;

	/**
	 * Created in setupContent before the next button's click listener is attached, so a click
	 * always finds it set.
	 */
	private PaymentRequest paymentSubmitter = null;

	private CheckVercodeView vercodeView = null;

	private TextView infoText = null;


	/** 弹框按钮的监听器 */
	private View.OnClickListener retryListener = new RetryClickListener(this);

	 /**
	  * These static helpers give code outside the class access to the private context, the next
	  * button, and the submit and toggle logic.
	  */
	 public static Context getContext(PayCommonCardsInputActivity ins) {
	    	return ins.context;
	    }

	    public static Button getNextButton(PayCommonCardsInputActivity ins){
	    	return ins.nextButton;
	    }

		public static void submitFromListener(PayCommonCardsInputActivity ins) {
			ins.submitPayment();
		}

		public static void toggleSmallPayFromListener(PayCommonCardsInputActivity ins) {
			ins.toggleSmallPay();
		}

	/**
	//处理生命周期
	 */
	private void shouldHandleLifecycle(){
		AppState.handleLifecycle = true;
		AppState.isOpenSmallPay = false;
	}


	/**
	 * 还原界面的状态
	 */
	private void refreshPayState() {
		showLoadingWithMessage(ResourceIds.id.content_layout);
		showVerifyInput(cardIdInput, 2, 6, true, false);

	}

	/**
	 * 设置页面内容
	 */
	private void setupContent() {
		// Reset here as well, so a fresh form starts with small pay off whatever an earlier screen
		// left in AppState.
		AppState.isOpenSmallPay = false;
		paymentSubmitter = new PaymentRequest();
		if(null != AppState.cardInfo) {
			//设置标题
			if(CommonUtils.isEmpty(AppState.cardInfo.getBankCode())) {
				titleView.setText(ResourceIds.string.debit_card_title);

				// Small-pay options appear only on the generic-title branch, and only when
				// smallPayTrStatus is not 1 and the card's small-pay flag is the string "0". A
				// card with a bank code never shows them.
				if(AppState.smallPayTrStatus != 1) {
					if(AppState.cardInfo.getSmallPayFlag().equals("0")) {
						showSmallPayOptions();
					}
				}
			} else {
				//否则显示银行名称+"借记卡"作为标题
				titleView.setText(AppState.cardInfo.getBankName() + "借记卡");
			}
			// The card number is shown masked, while the phone field is pre-filled and stays
			// editable.
			cardNumberText.setText(CommonUtils.maskCardNo(AppState.cardInfo.getCardNo()));
			phoneInput.setText(AppState.cardInfo.getPhone());
		}

		// The session is reset before any listener is attached, so no click on this screen can
		// reach SessionManager before the reset.
		SessionManager.getInstance().reset();
		vercodeView.setListener(new VercodeCallback(this));
		helpIcon.setOnClickListener(new HelpClickListener2(this));
		nextButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		nextButton.setOnClickListener(new NextClickListener2(this));
	}

	/**
	 * 显示小额免密选项
	 */
	private void showSmallPayOptions() {
			// Makes the small-pay row visible and only then wires click handling for its frame,
			// switch and info text.
			smallPayLayout.setVisibility(View.VISIBLE);
			smallPayPanel.setOnClickListener(new SmallPayClickListener(this));
			smallPayToggle.setOnTouchListener(ButtonTouchListener.INSTANCE);
			smallPayToggle.setOnClickListener(new SmallPayToggleListener(this));
			infoText.setOnClickListener(new SmallPayInfoListener(this));
		}

	/**
	 * 开关小额免密开关
	 */
	private void toggleSmallPay() {
		// Flips AppState.isOpenSmallPay and swaps the switch drawable in the same step, so image
		// and flag change together. Starting from false, the first tap shows switch_on and sets
		// the flag to true.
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
	 * 提交支付
	 */
	private void submitPayment() {
		try {
			// Validation comes first. On failure only the button is refreshed, and nothing is
			// written to AppState or the session.
			if (!validateInputs()) {
				// 校验失败，刷新按钮状态
				CardValidator.refreshButton(nextButton);

			} else {
				// 依次设入手机号、核验信息和验证码，然后提交
				AppState.cardInfo.setPhone(CommonUtils.trimInput(phoneInput.getText().toString()));
				// The verification value is read from the field's tag, not its text; a null tag
				// counts as an empty string before trimming.
				AppState.cardInfo.setVerifyInfo(CommonUtils.trimInput((cardIdInput.getTag()==null?"":cardIdInput.getTag()).toString()));
				// The code is read again, this time from getVercodeInput, so it replaces the value
				// checkVercode stored during validation.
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
			// The && chain stops at the first failing check. checkVercode, which writes the code
			// into SessionManager, therefore runs only after the card info and phone pass. Any
			// exception makes the result false.
			return checkCardInfo() && checkPhone() && checkVercode();
		} catch (Exception e) {
			// 忽略异常
		}
		return false;
	}

	/**
	 * 对借记卡核验框进行校验
	 *
	 * @return 校验是否通过
	 */
	private boolean checkCardInfo() {
		// Passes both the tag value and the visible text of the verification field to the
		// validator.
		return CardValidator.validateCardInfo(this, CommonUtils.trimInput((cardIdInput.getTag()==null?"":cardIdInput.getTag()).toString()),
				CommonUtils.trimInput(cardIdInput.getText().toString()));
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

	/**
	 * 对验证码进行校验
	 *
	 * @return 校验是否通过
	 */
	private boolean checkVercode() {
		// When the input view exists, its trimmed text is saved to the session first, and the
		// validator then reads it back from SessionManager. Otherwise whatever the session already
		// holds is validated.
		if (vercodeView.getInputView() != null) {
			SessionManager.getInstance().setVercode(vercodeView.getInputView().getText().toString().trim());
		}
		return CardValidator.validateVercode(this, SessionManager.getInstance().getVercode());
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Kept for the static getContext and for the dialog and loading calls in
		// handleCustomMessage.
		context = this;

		titleView = (TextView)findViewById(ResourceIds.id.debit_title);
		cardNumberText = (TextView)findViewById(ResourceIds.id.debit_card_number);
		phoneInput = (EditText)findViewById(ResourceIds.id.phone_input);
		cardIdInput = (EditText)findViewById(ResourceIds.id.card_verify_input);
		smallPayLayout = (LinearLayout)findViewById(ResourceIds.id.small_pay_layout);
		smallPayToggle = (ImageButton)findViewById(ResourceIds.id.small_pay_toggle);
		smallPayPanel = (FrameLayout)findViewById(ResourceIds.id.small_pay_frame);
		infoText = (TextView)findViewById(ResourceIds.id.small_pay_info);
		infoText.setText(CommonUtils.getSmallPayInfo(this));
		vercodeView = (CheckVercodeView)findViewById(ResourceIds.id.vercode_view);
		// Hands the phone EditText to the code view, which then holds a reference to the number
		// typed here.
		vercodeView.setExternalInput(phoneInput);
		vercodeView.setButtonText(getString(ResourceIds.string.get_vercode));
		CommonUtils.applyVercodeSettings(vercodeView,CommonUtils.getVercodeSettings());
		vercodeView.setInputHint(ResourceIds.string.vercode_hint);
		helpIcon = (ImageView)findViewById(ResourceIds.id.help_icon);
		nextButton = (Button)findViewById(ResourceIds.id.next_button);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(ResourceIds.string.confirm_pay);

	}
	@Override
	public boolean handleCustomMessage(Message msg) {
		// Every path, including an unmatched message code and a caught exception, ends by
		// returning true.
		int what = msg.what;
		try {

	            if(what == 1000) { //显示加载框
	            	LoadingDialog.show(context);

	            }else if(what == 1003) { //如果是错误消息

	            	LoadingDialog.dismiss();
	        		CardValidator.refreshButton(nextButton);

	        		// Message 1003 expects a LoginResponse in msg.obj. Any other object makes the
	        		// cast throw into the catch, after the loading dialog and button have already
	        		// been reset.
	        		LoginResponse rsp = (LoginResponse) msg.obj;
	            	//判断是否达到错误次数上限，提示错误信息
	            	String dllErrorCount = rsp.getErrorLimit();
	            	String ErrorCount = rsp.getErrorCount();
	            	// Shows the limit dialog only when both strings are non-empty and textually
	            	// equal. A limit of "5" and a count of "5" stops here; "5" and "3" fall
	            	// through to the code check and then the retry dialog.
	            	if(!CommonUtils.hasEmpty(new String[] {dllErrorCount,ErrorCount})
	            			&& dllErrorCount.equals(ErrorCount)){
	            		DialogUtils.showErrorLimitDialog(context,"已达到最大付款信息错误次数，请重新下订单进行付款。" , retryListener);
	            		return true;
	            	}

	            	// A response code of CPAY110 gets a plain message dialog instead of the retry
	            	// dialog.
	            	if("CPAY110".equals(rsp.getCode())) {
	            		DialogUtils.showMessageDialog(context, rsp.toString(),retryListener);
	            		return true;
	            	}

	            		DialogUtils.showRetryDialog(context,
	            			"请重试",
	            			"取消",
	            			rsp.toString(), retryListener);

	            }else if(what == 1001){ //开始轮询支付结果
	            	Logger.debug("支付结果","开始轮询");

	            }else if(what == 1002){ //如果是前往支付结果页面的消息
	            	LoadingDialog.dismiss();
    				// Finishing right after starting the result screen takes this form off the
    				// back stack.
    				Intent intent = new Intent();
    				intent.setClass(context, PayResultActivity.class);
    				startActivity(intent);
    				finish();

	            }
	            else if(what == 99999){
	        		//关闭加载框，还原会话状态
	        		LoadingDialog.dismiss();
	        		// Restores the session from AppState.component once loading closes, then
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
		// The layout must be set before initViews, whose findViewById calls need it, and initViews
		// must come before setupContent, which writes into the bound views.
		setContentView(ResourceIds.layout.pay_common_cards_input);
		ActivityStack.getInstance().add(this);
		Logger.debug("PayCommonCardsInputActivity", "PayCommonCardsInputActivity");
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
		// onResume also runs after onCreate, so this setup happens on first display as well as on
		// each return.
		refreshPayState();
		CardValidator.refreshButton(nextButton);
	}

}
