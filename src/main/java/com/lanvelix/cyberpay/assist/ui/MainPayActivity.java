/*
 * Runs a payment screen that loads order data, picks one of four card-entry layouts and sends the
 * user on to the matching card-input screen. onCreate clears the shared current and default cards
 * and starts a background LoadingTask. Results arrive as Message codes in handleCustomMessage,
 * which chains the next step (order info, bank list, token check, card list, card info) and ends
 * in setPayMode. payMode (1 to 4) selects both the inflated content layout and what
 * dispatchPayMode does when the user presses next or pay. Card state lives mostly in static
 * AppState fields, and listener and callback classes reach this activity's private fields through
 * the public static accessors.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.common.util.DialogWrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.ButtonTouchListener;
import unnamed.CommonUtils;
import unnamed.BankListLoader;
import unnamed.BankCard;
import unnamed.OrderInfoHolder;
import unnamed.LoginResponse;
import unnamed.SmallPayLimitHolder;
import unnamed.HeaderClickListener;
import unnamed.DialogClickListener;
import unnamed.LoadingTask;
import unnamed.CardNumberClickListener;
import unnamed.CardNumberTouchListener;
import unnamed.CurrentAccountTabListener;
import unnamed.SecondAccountTabListener;
import unnamed.InitFailedDialogListener;
import unnamed.PayStatusDialogListener;
import unnamed.PayResultDialogListener;
import unnamed.CardSelectClickListener;
import unnamed.ErrorDialogListener;
import unnamed.CardWarningDialogListener;
import unnamed.BankListCallback;
import unnamed.CardListCallback;
import unnamed.cyberpay.OrderInfoCallback;
import unnamed.CardLimitCallback;
import unnamed.CardInfoCallback;
import unnamed.CardLimitMoneyCallback;
import unnamed.BankSelectClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ChangeCardClickListener;
import unnamed.HelpClickListener;
import unnamed.AddCardClickListener;
import unnamed.PayClickListener;
import unnamed.NextClickListener;
import unnamed.CardNumberTextWatcher;
import unnamed.SmallPayDialog;
import unnamed.BankConfirmDialog;
import unnamed.ResourceIds;
import unnamed.AppState;
import unnamed.ActivityStack;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.TaskExecutor;

/**
 * 统一支付入口
 */
public class MainPayActivity extends BaseActivity {

	/**
	 * Replaced wholesale by resetOrder or setOrderInfo and read back through getOrderInfo; nothing
	 * here reads its contents.
	 */
	private LoginResponse orderInfo;

	/**
	 * Set in onCreate and again in handleIntentExtras; used as the owner of every loading dialog,
	 * toast and alert shown here.
	 */
	private Context context = null;

	/**
	 * Holds the header view followed by the content view; refreshCardView swaps only the content
	 * child, and initViews clears and refills both.
	 */
	private LinearLayout container = null;

	private LinearLayout headerLayout = null;

	private ImageView bankLogo = null;

	/**
	 * Inflated once per initViews; null if inflation threw.
	 */
	private View headerView = null;

	/**
	 * The mode-specific child of container; refreshCardView removes it before adding a freshly
	 * inflated one.
	 */
	private View contentView = null;

	private TextView titleView = null; // 标题

	private LinearLayout cardSelectLayout = null; // 卡选择区域

	private TextView cardInfoText = null; // 卡信息

	private ImageButton cardButton = null; // 选择卡按钮

	private ImageButton deleteButton = null;// 删除卡按钮

	private EditText cardNumberInput = null; // 输入卡号

	private TextView helpText = null; // 帮助说明

	LinearLayout firstTabLayout = null; // 当前账户

	LinearLayout secondTabLayout = null; // 充值账户

	private ImageView nextImage = null; // 下一步按钮

	private Button payButton = null; // 充值按钮

	private String savedToken = ""; // 存放用户令牌

	/**
	 * Last card number sent for lookup. New input is compared with it to skip a repeated query,
	 * and openPage plus the 109 and 11110 messages clear it so the next entry always queries
	 * again.
	 */
	private String cardNumber = ""; // 存放本地的卡号

	private String extraText = null;

	/**
	 * Drives the visibility of the three limit rows in updateTableRows; written only through
	 * setProcessing.
	 */
	private boolean showTableRows = false; // 判断是否显示表格行

	/**
	 * Set by selectCardTab. In mode 4, false means the default card from the bank list is used
	 * instead of a typed number.
	 */
	private boolean isCurrentAccount = true; // 是否为当前账户

	/**
	 * True when the typed number equals cardNumber, which lets the flow reuse AppState.currentCard
	 * without a new card-info request.
	 */
	private boolean cardNumberUnchanged = false; // 判断卡号是否发生变动

	/**
	 * Copied into AppState.commonCards when message 102 arrives; exposed to other classes through
	 * getCardList.
	 */
	private List cardList = new ArrayList(); // 存放当前账户用户卡列表

	/**
	 * Copied into AppState.bankCards when message 106 arrives; exposed through getBankList.
	 */
	private List bankList = new ArrayList(); // 存放当前银行卡列表

	/**
	 * Screen mode: 1 common-card select, 2 card-number input, 3 default-card select, 4 tabbed
	 * input. Other values inflate no content and dispatch nothing.
	 */
	private int payMode = 0; // 支付方式

	private EditText amountInput = null;

	private TableRow maxLimitRow = null; // 最大余额行

	private TableRow usedLimitRow = null; // 已用余额行

	private TableRow singleLimitRow = null; // 单卡限额行

	private TableRow limitRow = null;

	/**
	 * Written by checkPayLimitMoney as the decimal string of the minimum it used.
	 */
	private String minAmount = ""; // 最低交易金额

	/**
	 * Written by checkPayLimitMoney as the decimal string of the maximum it used.
	 */
	private String maxAmount = ""; // 最大交易金额

	/**
	 * Back-navigation stack. onKeyDown parses each entry as a String holding a mode number, and
	 * refreshCardView(false) pops the last one.
	 */
	private ArrayList historyStack = new ArrayList(); // 存放已打开的界面

	/**
	 * Set through setSelectedBank; refreshCardView restores it into AppState.currentCard when
	 * going back to mode 1.
	 */
	private BankCard selectedBank = null; // 选择银行

	/** 头部点击监听 */
	View.OnClickListener headerClickListener = new HeaderClickListener(this);

	/** 卡选择点击监听 */
	View.OnClickListener cardSelectClickListener = new CardSelectClickListener(this);

	/** 银行选择点击监听 */
	View.OnClickListener bankSelectClickListener = new BankSelectClickListener(this);

	/** 卡号确认下一步点击监听 */
	View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

	/** 更换卡片点击监听 */
	View.OnClickListener changeCardClickListener = new ChangeCardClickListener(this);

	/** 帮助点击监听 */
	View.OnClickListener helpClickListener = new HelpClickListener(this);

	/** 增加卡片监听 */
	View.OnClickListener addCardClickListener = new AddCardClickListener(this);

	/** 充值按钮监听 */
	View.OnClickListener payClickListener = new PayClickListener(this);

	/** 下一步按钮监听 */
	View.OnClickListener nextClickListener = new NextClickListener(this);

	/** 对话框点击监听 */
	private View.OnClickListener dialogClickListener = new DialogClickListener(this);

	/**
	 * 查询默认银行卡卡信息
	 * 
	 */
	private void queryDefaultCard() {

		// 恢复为默认银行卡信息
		AppState.currentCard = AppState.defaultCard;
		// The loading dialog goes up before the request because requestCardInfo does not show one
		// itself; a later handler message dismisses it.
		LoadingDialog.show(context);
		// 卡信息查询
		requestCardInfo(AppState.currentCard.getCardNo());
	}

	/**
	 * 卡号输入下一步
	 * 
	 */
	private void onCardNumberEntered() {

		// Mode-4 entry point. On the current-account tab the typed number is validated and looked
		// up; on the other tab the default card from the bank list is queried again instead.
		if (isCurrentAccount) {
			// Spaces stay in until validation passes, because validateCardNumber strips them only
			// from its own copy.
			String inputCardNumber = CommonUtils.normalizeInput(cardNumberInput.getText().toString().trim());
			// 验证输入卡号
			if (!validateCardNumber(inputCardNumber))
				return;

			// Stripping spaces lets "6222 0212 3456 7890" and "6222021234567890" compare equal to
			// the stored cardNumber.
			inputCardNumber = inputCardNumber.replaceAll(" ", "");

			// A non-empty input equal to the stored number sets the unchanged flag. A different
			// non-empty input replaces the stored number and forces a new lookup.
			if (!TextUtils.isEmpty(cardNumber)) {
				// 验证卡号是否发生变动
				if (!TextUtils.isEmpty(inputCardNumber) && cardNumber.equals(inputCardNumber)) {
					cardNumberUnchanged = true;
				} else if (!TextUtils.isEmpty(inputCardNumber)) {
					// 本地保存当前的卡号
					cardNumber = inputCardNumber;
					cardNumberUnchanged = false;
				}
			} else {
				// No earlier number is stored, so this first entry always triggers a card-info
				// request.
				cardNumber = inputCardNumber;
				cardNumberUnchanged = false;
			}

			// Only the last four digits reach the log, through maskCardNumber.
			Logger.debug("input_CardNumber", "#" + maskCardNumber(cardNumber));

			if (!TextUtils.isEmpty(cardNumber)) {
				Logger.debug("CurrentBankInfo", "#" + (AppState.currentCard == null));

				// A changed number needs fresh card data; the reply comes back to
				// handleCustomMessage, which runs the limit check or shows the error.
				if (!cardNumberUnchanged) {
					LoadingDialog.show(context);
					// 卡信息查询
					requestCardInfo(cardNumber);
				} else {
					// An unchanged number skips the network and checks limits directly against the
					// card already in AppState.currentCard.
					if (checkPayLimit(true)) {
						buildInputActivity();
					}
				}
			}

		} else {
			// Second tab: the loading dialog goes up before the default card is reset and queried.
			LoadingDialog.show(context);
			// 恢复为默认银行卡信息
			AppState.currentCard = AppState.defaultCard;
			// 卡信息查询
			requestCardInfo(AppState.currentCard.getCardNo());
		}
	}

	/**
	 * 关闭当前界面
	 * 
	 */
	private void closeActivity() {
		// Also reachable from other classes through closeActivityStatic.
		finish();
	}

	/**
	 * 超限提示弹出框
	 */
	private void showCardWarning() {
		// Shown by checkPayLimit when checkPayLimitMoney reports the order outside the card's
		// range. The single button's listener receives this builder.
		final DialogWrap builder = new DialogWrap(context);
		builder.setIcon(ResourceIds.drawable.DIALOG_ICON);
		builder.setMessage(getString(ResourceIds.string.PAY_LIMIT_WARNING));
		builder.setStyledButton(ResourceIds.string.DIALOG_BUTTON_TEXT, ResourceIds.drawable.DIALOG_BUTTON_BG,
				new CardWarningDialogListener(MainPayActivity.this, builder));
		builder.show();
	}

	/**
	 * 初始化头部视图
	 * 
	 */
	private void initHeaderViews() {
		// Any exception from initViews2 is swallowed, so a missing header widget does not stop
		// initViews from going on to the content views.
		try {
			initViews2();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取银行列表成功
	 * 
	 */
	private void onBankListLoaded() {
		// When the bank list is non-empty its first entry becomes the default card; otherwise
		// defaultCard keeps its old value, which is null right after onCreate.
		try {
			if (AppState.bankCards != null && AppState.bankCards.size() > 0) {
				// 取可选银行列表第一个
				AppState.defaultCard = (BankCard) AppState.bankCards.get(0);
			}

			// Trace: from mode 1, setPayMode(3, false) maps status 3 to payMode 4 and only the
			// content is rebuilt. From any other mode, setPayMode(2, true) gives payMode 3 with a
			// full initViews.
			if (payMode == 1) {
				setPayMode(3, false);
				refreshCardView(true);
			} else {
				setPayMode(2, true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取银行列表失败
	 * 
	 */
	private void onBankListFailed() {
		// Both branches map status 0 to payMode 2 (card-number input). Coming from mode 1 only the
		// content view is swapped; otherwise the whole container is rebuilt.
		try {
			if (payMode == 1) {
				setPayMode(0, false);
				refreshCardView(true);
			} else {
				setPayMode(0, true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取银行列表
	 * 
	 */
	private void requestBankList() {
		// The dialog shown here is dismissed by setPayMode once the bank-list result reaches
		// onBankListLoaded or onBankListFailed.
		LoadingDialog.show(context);
		TaskExecutor.execute(new BankListCallback(this));
	}

	/**
	 * 获取用户卡列表
	 * 
	 */
	private void requestCardList() {
		// Same pattern as requestBankList: the dialog first, then the callback on TaskExecutor.
		LoadingDialog.show(context);
		TaskExecutor.execute(new CardListCallback(this));
	}

	/**
	 * 请求订单信息
	 */
	private void requestOrderInfo() {
		Logger.debug("requestOrderInfo", "requestOrderInfo");
		LoadingDialog.show(MainPayActivity.this);
		// Runs from loadData(0) only when AppState.payType is 0.
		TaskExecutor.execute(new OrderInfoCallback(this));
	}

	/**
	 * 检查支付卡限额
	 * 
	 */
	private void requestCardLimit() {
		LoadingDialog.show(context);
		// Used both by checkSavedToken when a token exists and by reloadCardList.
		TaskExecutor.execute(new CardLimitCallback(this));
	}

	/**
	 * 重置订单信息
	 * 
	 */
	private void resetOrder() {
		// Always ends with a fresh, empty LoginResponse.
		if (orderInfo != null) {
			orderInfo = null;
		}
		orderInfo = new LoginResponse();
	}

	/**
	 * 支付状态处理
	 */
	private boolean isPayProcessing() {

		// Substring match: any status containing "00" or "03" counts, so "003" also matches. On
		// true, message 100 moves on to the bank list; on false it shows getPayStatusMessage.
		String payStatus = OrderInfoHolder.getInstance().getPayStatus();

		return !TextUtils.isEmpty(payStatus) && (payStatus.indexOf("00") != -1 || payStatus.indexOf("03") != -1);
	}

	/**
	 * 获取支付状态信息
	 */
	private String getPayStatusMessage() {

		String payStatus = OrderInfoHolder.getInstance().getPayStatus();

		// Checked in order "01", then "02"; any other value, including null or empty, falls
		// through to the order-expired text. A status holding both "01" and "02" gets the
		// processing text.
		String payStatusMsg = "处理中,请稍后。";

		if (!TextUtils.isEmpty(payStatus) && payStatus.indexOf("01") != -1) {
			payStatusMsg = "处理中,请稍后。";
		} else if (!TextUtils.isEmpty(payStatus) && payStatus.indexOf("02") != -1) {
			payStatusMsg = "此订单已支付成功，请不要重复支付。";
		} else {
			payStatusMsg = "该订单因超过最大支付次数失效，请重新下单后支付。";
		}

		return payStatusMsg;
	}

	/**
	 * 重新设置支付模式
	 * 
	 * @param payStatus
	 *            支付状态
	 * @param isCommon
	 *            是否重新初始化界面
	 */
	private void setPayMode(int payStatus, boolean isCommon) {
		// Dismisses the loading dialog first because each async chain ends here. Status map: 0→2,
		// 1→1, 2→3, anything else→4; for example setPayMode(3, false) yields mode 4.
		LoadingDialog.dismiss();
		if (payStatus == 0) {

			payMode = 2;

		} else if (payStatus == 1) {

			payMode = 1;

		} else if (payStatus == 2) {

			payMode = 3;

		} else {
			payMode = 4;
		}

		// With false the caller must refresh views itself, as onBankListLoaded does with
		// refreshCardView.
		if (isCommon) {
			initViews();
		}
	}

	/**
	 * 解析订单信息
	 * 
	 * @param bundle
	 *            Bundle
	 */
	private void parseOrderData(Bundle bundle) {
		try {
			// The "data" extra must be JSON text. If constructing or reading the object throws,
			// the exception is swallowed and AppState.merchantId and orderNo keep their previous
			// values.
			JSONObject order = new JSONObject(bundle.getString("data"));
			AppState.merchantId = CommonUtils.getJsonString(order, "MERID");
			AppState.orderNo = CommonUtils.getJsonString(order, "ORDERNO");
		} catch (Exception e) {

		}
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param payStatus
	 */
	public static void setPayModeOf(MainPayActivity paymentActivity, int payStatus) {
		// Stores the number as payMode directly, without setPayMode's status mapping or dialog
		// dismissal, and rebuilds no views.
		paymentActivity.payMode = payStatus;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param payStatus
	 * @param isCommonCard
	 */
	public static void setPayModeAndRefresh(MainPayActivity paymentActivity, int payStatus, boolean isCommonCard) {
		// Goes through the status mapping, so passing 2 gives mode 3.
		paymentActivity.setPayMode(payStatus, isCommonCard);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param bankCard
	 */
	public static void setSelectedBank(MainPayActivity paymentActivity, BankCard bankCard) {
		paymentActivity.selectedBank = bankCard;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param order
	 */
	public static void setOrderInfo(MainPayActivity paymentActivity, LoginResponse order) {
		paymentActivity.orderInfo = order;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param result
	 * @param bundle
	 * @param isForResult
	 * @param resultCode
	 */
	public static void startPage(MainPayActivity paymentActivity, Class result, Bundle bundle, boolean isForResult,
			int resultCode) {
		paymentActivity.openPage(result, bundle, isForResult, resultCode);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param state
	 */
	public static void setProcessing(MainPayActivity paymentActivity, boolean state) {
		// Only stores the flag; the rows change on the next updateTableRows, for example through
		// refreshTableRows.
		paymentActivity.showTableRows = state;
	}

	/**
	 * 打开下个页面
	 * 
	 * @param result
	 * @param bundle
	 * @param isForResult
	 * @param resultCode
	 */
	private void openPage(Class result, Bundle bundle, boolean isForResult, int resultCode) {

		// Clearing the remembered number means that after returning to this screen the next entry
		// always triggers a fresh card lookup.
		cardNumberUnchanged = false;
		cardNumber = "";
		Intent intent = new Intent();
		intent.setClass(context, result);

		if (bundle != null) {

			intent.putExtras(bundle);
		}

		// resultCode is passed as the request code; onActivityResult reacts only to 1001 with
		// RESULT_OK.
		if (isForResult) {
			// 往返
			startActivityForResult(intent, resultCode);
		} else {
			// 单次
			startActivity(intent);
		}
	}

	/**
	 * 刷新卡选择视图
	 * 
	 * @param isBack
	 *            为false时恢复卡信息并移除最后一个界面记录
	 */
	private void refreshCardView(boolean isBack) {

		// isBack false means back navigation. The card for the restored mode is put back:
		// selectedBank for 1, defaultCard for 3, and no change for other modes.
		if (!isBack) {

			if (payMode == 1) {

				AppState.currentCard = selectedBank;

			} else if (payMode == 3) {

				AppState.currentCard = AppState.defaultCard;
			}

			// Both branches pick the last index: size 1 gives 0 and size 3 gives 2. The list needs
			// at least one entry, or remove throws.
			historyStack.remove(historyStack.size() <= 1 ? 0 : historyStack.size() - 1);
		}

		// Only the content child is replaced; the header and its cached limit rows stay in place.
		if (contentView != null) {
			container.removeView(contentView);
			contentView = null;
		}

		// Inflation uses the payMode that is current now, and initContentViews then binds widgets
		// for that same mode.
		contentView = inflateContentView();
		container.addView(contentView);
		initContentViews();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static boolean isProcessing(MainPayActivity paymentActivity) {
		return paymentActivity.showTableRows;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param cardNumber
	 */
	public static boolean isCardValid(MainPayActivity paymentActivity, String cardNumber) {
		return paymentActivity.validateCardNumber(cardNumber);
	}

	/**
	 * 按卡号在常用卡列表中查找卡信息
	 * 
	 * @return 找不到时返回null
	 */
	private BankCard buildQrCodeUrl(String cardNo) {

		// Linear search of AppState.commonCards by exact card number; returns the first match, or
		// null when the list is empty or nothing matches. cardNo must not be null.
		if (AppState.commonCards.size() > 0) {
			Iterator iterator = AppState.commonCards.iterator();
			BankCard bankCard;
			while (iterator.hasNext()) {
				bankCard = (BankCard) iterator.next();
				if (cardNo.equals(bankCard.getCardNo())) {
					return bankCard;
				}
			}
		}

		return null;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static ImageView getBankLogo(MainPayActivity paymentActivity) {
		return paymentActivity.bankLogo;
	}

	/**
	 * 加载数据
	 * 
	 * @param loadMode
	 */
	private void loadData(int loadMode) {
		// 0 requests order info (only when payType is 0), 1 requests bank lists, 2 checks the
		// saved token; any other value does nothing. Exceptions are swallowed.
		try {
			Logger.debug("initData", "initData");
			if (loadMode == 0) {
				if (AppState.payType == 0) {
					// 请求订单信息
					requestOrderInfo();
				}
			} else if (loadMode == 1) {
				// 请求银行列表
				new BankListLoader().load(handler, OrderInfoHolder.getInstance().getChannelCode());
				// Also starts the BankListCallback task behind its own loading dialog.
				requestBankList();
			} else if (loadMode == 2) {
				// 是否为登录状态
				checkSavedToken();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 回调接口: 请求卡限额
	 * 
	 * @param paymentActivity
	 * @param cardNumber
	 *            卡号
	 */
	public static void queryCardLimit(MainPayActivity paymentActivity, String cardNumber) {
		// Unlike requestCardInfo, this shows its own loading dialog.
		paymentActivity.requestCardLimitMoney(cardNumber);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param mode
	 */
	public static void setCardMode(MainPayActivity paymentActivity, boolean mode) {
		// true selects the current-account tab; the tab views must already exist, which holds only
		// after the mode-4 layout is bound.
		paymentActivity.selectCardTab(mode);
	}

	/**
	 * 检查支付卡类型支持<br>
	 * 暂不支持卡：<br>
	 * 1、未开通银联无卡支付<br>
	 * 2. 暂不支持的银行卡<br>
	 * 3、其他账号设置为常用卡<br>
	 * 
	 * @param isPayMode
	 *            是否为支付方式
	 * @return true支持,false不支持
	 */
	private boolean checkCardSupport(boolean isPayMode) {

		// Checks run in this order, and the first failure shows an alert and returns false:
		// cardless flag or payType 1, support status "03", common flag "2", common flag "1" when
		// isPayMode is set, then card type "01" or "02".
		boolean bCardSupported = false;

		if (AppState.payType == 1 || "1".equals(AppState.currentCard.getCardlessPayFlag())) {
			if ("03".equals(AppState.currentCard.getSupportStatus())) {

				CommonUtils.showAlert(context, "暂不支持此银行卡。请换银行卡重试。");

			} else if ("2".equals(AppState.currentCard.getCommonFlag())) {

				CommonUtils.showAlert(context, "此银行卡已被其他账号设置为常用银行卡，无法使用。请换银行卡重试。");

			} else {

				// Example: a card with common flag "1" and type "01" passes when isPayMode is
				// false (as in showBankConfirm) but is rejected when it is true (as on the input
				// paths).
				if (isPayMode && "1".equals(AppState.currentCard.getCommonFlag())) {

					CommonUtils.showAlert(context, "此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。");

				} else {

					String cardType = CommonUtils.getCardType(AppState.currentCard.getCardTypeCode());

					if ("02".equals(cardType) || "01".equals(cardType)) {

						// 支持此卡支付
						bCardSupported = true;

					} else {

						CommonUtils.showAlert(context, "暂不支持此银行卡。请换银行卡重试。");
					}
				}
			}
		} else {

			CommonUtils.showAlert(context, "此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。");
		}

		return bCardSupported;
	}

	/**
	 * 更新表格行<br>
	 * 刷新表格行
	 * 
	 */
	private void updateTableRows() {
		// The three rows are looked up once and then cached; they sit in the header, so swapping
		// content views does not detach them.
		if (maxLimitRow == null) {
			maxLimitRow = (TableRow) findViewById(ResourceIds.id.PAY_MAX_LIMIT);
		}

		if (usedLimitRow == null) {
			usedLimitRow = (TableRow) findViewById(ResourceIds.id.PAY_USED_LIMIT);
		}

		if (singleLimitRow == null) {
			singleLimitRow = (TableRow) findViewById(ResourceIds.id.PAY_SINGLE_LIMIT);
		}

		// All three rows share one visibility: VISIBLE when showTableRows is set, otherwise GONE
		// so they take no space.
		int _show = showTableRows ? View.VISIBLE : View.GONE;

		maxLimitRow.setVisibility(_show);
		usedLimitRow.setVisibility(_show);
		singleLimitRow.setVisibility(_show);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static void refreshTableRows(MainPayActivity paymentActivity) {
		paymentActivity.updateTableRows();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 * @param isBack
	 *            是否为后退操作
	 */
	public static void refreshLayout(MainPayActivity paymentActivity, boolean isBack) {
		paymentActivity.refreshCardView(isBack);
	}

	/**
	 * 校验卡号输入
	 * 
	 * @param inputCardNumber
	 * @return 是否成功
	 */
	private boolean validateCardNumber(String inputCardNumber) {
		// Rules: not empty, no leading "0", and 13 to 19 characters once spaces are removed.
		// Example: "6222 0212 3456 789" strips to 15 characters and passes; "0622..." fails on the
		// leading zero before length is checked.
		boolean bValidate = false;

		if (TextUtils.isEmpty(inputCardNumber)) {

			CommonUtils.showToast(context, getString(ResourceIds.string.CARD_NUMBER_EMPTY));

		} else if (inputCardNumber.startsWith("0")) {

			CommonUtils.showToast(context, getString(ResourceIds.string.CARD_NUMBER_STARTS_WITH_ZERO));

		} else {

			inputCardNumber = inputCardNumber.replaceAll(" ", "");

			// Both bounds are inclusive, so lengths 13 and 19 are accepted.
			if (!(inputCardNumber.length() < 13 || inputCardNumber.length() > 19)) {

				bValidate = true;

			} else {

				CommonUtils.showToast(context, getString(ResourceIds.string.CARD_NUMBER_LENGTH_INVALID));
			}
		}
		return bValidate;
	}

	/**
	 * 检查支付限额
	 * 
	 * @param isCardCheck
	 *            是否检测卡
	 * @return true 未超限,false 已超限。
	 */
	private boolean checkPayLimit(boolean isCardCheck) {

		// Returns true only when the card is supported and within limits. In mode 3, or mode 4 on
		// the second tab, the default card is reinstated first so the check runs against the card
		// actually shown.
		boolean bResult = false;

		if (payMode == 3 || (payMode == 4 && !isCurrentAccount)) {
			/* 使用默认卡时,重置为默认卡信息 */
			AppState.currentCard = AppState.defaultCard;
		}

		// 检测卡类型支持
		if (checkCardSupport(isCardCheck)) {
			// 检测是否超限
			if (checkPayLimitMoney()) {
				// An over-limit order gets a warning dialog here, whereas handleCardType shows
				// only a toast.
				showCardWarning();
			} else {

				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * 获取支付模式
	 * 
	 * @param paymentActivity
	 */
	public static int getPayMode(MainPayActivity paymentActivity) {
		return paymentActivity.payMode;
	}

	/**
	 * 卡信息查询
	 * 
	 * @param cardNumber
	 */
	private void requestCardInfo(String cardNumber) {
		// Shows no loading dialog; each caller shown here opens one before calling.
		Logger.debug("requestCardInfo", "requestCardInfo");
		TaskExecutor.execute(new CardInfoCallback(this, cardNumber));
	}

	/**
	 * 选择tab卡页
	 * 
	 * @param isSelectedTab1
	 */
	private void selectCardTab(boolean isSelectedTab1) {
		// Highlights one tab and clears the other's background; the resulting isCurrentAccount is
		// read by checkPayLimit, showBankConfirm, onActivityResult and onCardNumberEntered.
		if (isSelectedTab1) {

			secondTabLayout.setBackgroundDrawable(null);
			firstTabLayout.setBackgroundResource(ResourceIds.drawable.TAB_SELECTED_BG);
			isCurrentAccount = true;
		} else {

			firstTabLayout.setBackgroundDrawable(null);
			secondTabLayout.setBackgroundResource(ResourceIds.drawable.TAB_SELECTED_BG);
			isCurrentAccount = false;
		}
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static EditText getCardInput(MainPayActivity paymentActivity) {
		return paymentActivity.cardNumberInput;
	}

	/**
	 * 重置当前卡和默认卡信息
	 */
	private void shouldHandleLifecycle() {
		// Clearing both cards at creation keeps a card from an earlier screen from leaking into
		// this flow.
		AppState.currentCard = null;
		AppState.defaultCard = null;
	}

	/**
	 * 请求卡限额
	 * 
	 * @param cardNumber
	 */
	private void requestCardLimitMoney(String cardNumber) {
		Logger.debug("requestCardLimitMoney", "requestCardLimitMoney");
		LoadingDialog.show(context);
		TaskExecutor.execute(new CardLimitMoneyCallback(this, cardNumber));
	}

	/**
	 * 启动加载线程
	 * 
	 */
	private void startLoading() {
		// 开启加载对话框
		LoadingDialog.show(this);
		// Runs on a plain Thread rather than TaskExecutor; messages 1010 and 1011 in
		// handleCustomMessage dismiss the dialog shown just above.
		new Thread(new LoadingTask(this)).start();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static boolean isCardTab(MainPayActivity paymentActivity) {
		return paymentActivity.isCurrentAccount;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static Context getContext(MainPayActivity paymentActivity) {
		return paymentActivity.context;
	}

	/**
	 * 处理来自外部的请求
	 */
	private void handleIntentExtras() {

		// Reassigned here as well as in onCreate, so dialogs raised from this path have a context.
		context = this;

		// 处理来自外部的请求信息
		Bundle bundle = getIntent().getExtras();
		String resource = "";
		if (bundle != null) {
			// A request marked "otherclient" stores its order identifiers, forces payType 0, sets
			// a CLEAR_TOP return intent back to this screen and hands over to the login screen.
			resource = bundle.getString("resource");

			if (!TextUtils.isEmpty(resource) && "otherclient".equals(resource)) {
				// 外部请求资源
				AppState.requestSource = "otherclient";
				// 解析来自外部信息
				parseOrderData(bundle);
				// 初始化信息
				AppState.payType = 0;

				Logger.debug("other:", "CurrentOrderMerID=" + AppState.merchantId + ",CurrentOrderNo=" + AppState.orderNo);
				AppState.returnIntent = new Intent(context, MainPayActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 打开登陆页
				openPage(LoginActivity.class, null, false, 0);
				// Finishing and returning early skips loadData(0); the order loads when the return
				// intent reopens this screen.
				finish();
				return;
			}
		}

		// 加载数据,获取订单信息
		loadData(0);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static ArrayList getHistoryStack(MainPayActivity paymentActivity) {
		// Returns the live list rather than a copy, so entries added elsewhere are what onKeyDown
		// later parses.
		return paymentActivity.historyStack;
	}

	/**
	 * 判断是否保存过令牌
	 * 
	 */
	private void checkSavedToken() {
		// Only the exact empty string counts as logged out and leads to payMode 2 (card-number
		// input). A null token fails the equals test and is treated as saved.
		savedToken = AppState.account.getToken();

		// 判断是否保存过令牌
		if ("".equals(savedToken)) {

			// 未登录状态
			setPayMode(0, true);

		} else {

			// 登录状态
			requestCardLimit();
		}
	}

	/**
	 * 创建主头部视图
	 * 
	 * @return View 主头部视图
	 */
	private View inflateHeader() {

		// Returns null if inflation throws; initViews adds whatever comes back.
		View headerView = null;
		try {

			// 解析XML布局
			headerView = LinearLayout.inflate(context, ResourceIds.layout.PAY_HEADER, null);

		} catch (Exception e) {

		}

		return headerView;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static void reloadCardList(MainPayActivity paymentActivity) {
		// Despite the method name, this runs requestCardLimit.
		paymentActivity.requestCardLimit();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static void refreshPayStatus(MainPayActivity paymentActivity) {
		// Lets listener classes trigger the mode-specific pay action.
		paymentActivity.dispatchPayMode();
	}

	/**
	 * 初始化头部订单信息视图
	 * 
	 */
	private void initViews2() {
		// 订单信息区域
		headerLayout = (LinearLayout) findViewById(ResourceIds.id.MAIN_PAY_ORDERNOID);

		// 商户订单号
		TextView orderNoText = (TextView) findViewById(ResourceIds.id.PAY_NEW_ORDERNO);
		// 支付金额
		TextView payAmountText = (TextView) findViewById(ResourceIds.id.MAIN_PAY_AMOUNT);
		// 支付状态
		TextView payStatusText = (TextView) findViewById(ResourceIds.id.PAY_ITEM_ORDER_STATUS);
		// 商店名称
		TextView merNameText = (TextView) findViewById(ResourceIds.id.PAY_ITEM_MERNAME);
		// 支付时间
		TextView payTimeText = (TextView) findViewById(ResourceIds.id.PAY_ITEM_PAYTIME);

		// 显示商户订单号
		orderNoText.setText(OrderInfoHolder.getInstance().getOrderNo());

		// 显示支付金额
		payAmountText.setText(Html.fromHtml(getString(ResourceIds.string.ORDER_AMOUNT_FORMAT,
				CommonUtils.colorText("#FE7609", OrderInfoHolder.getInstance().getAmount()) + "元")));

		// 显示支付状态
		payStatusText.setText(OrderInfoHolder.getInstance().getStatusText());

		// 显示商店名称
		merNameText.setText(OrderInfoHolder.getInstance().getMerchantName());

		// 显示支付时间
		payTimeText.setText(OrderInfoHolder.getInstance().getPayDate() + " " + OrderInfoHolder.getInstance().getPayTime());

		// 定义银行Logo
		bankLogo = (ImageView) findViewById(ResourceIds.id.MAIN_BANK_LOGO);

		// 注册点击事件
		headerLayout.setOnClickListener(headerClickListener);

		// The order area and the bank logo share one listener. After binding, the three limit rows
		// are shown or hidden to match showTableRows.
		bankLogo.setOnClickListener(headerClickListener);

		// 更新表格行显示
		updateTableRows();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static void closeActivityStatic(MainPayActivity paymentActivity) {
		paymentActivity.closeActivity();
	}

	/**
	 * 创建正文视图
	 * 
	 * @return View 正文视图
	 */
	private View inflateContentView() {

		// Returns null for a payMode outside 1 to 4 or when inflation throws. Modes 1 and 3 share
		// the card-select layout and differ only in how initContentViews binds it.
		View contentView = null;
		try {

			if (payMode == 1) {

				// 常用卡支付页面
				contentView = LinearLayout.inflate(context, ResourceIds.layout.PAY_CARD_SELECT, null);

			} else if (payMode == 2) {

				// 卡号输入页面
				contentView = LinearLayout.inflate(context, ResourceIds.layout.PAY_CARD_NUMBER_INPUT, null);

			} else if (payMode == 3) {

				// 默认卡支付页面
				contentView = LinearLayout.inflate(context, ResourceIds.layout.PAY_CARD_SELECT, null);

			} else if (payMode == 4) {

				// 无常用卡支付输入页面
				contentView = LinearLayout.inflate(context, ResourceIds.layout.PAY_NO_COMMON_CARD, null);
			}

		} catch (Exception e) {

		}

		return contentView;
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static void resetOrderStatic(MainPayActivity paymentActivity) {
		paymentActivity.resetOrder();
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static LoginResponse getOrderInfo(MainPayActivity paymentActivity) {
		return paymentActivity.orderInfo;
	}

	/**
	 * 初始化内容视图控件
	 * 
	 */
	private void initContentViews() {
		// Binds the mode-specific widgets, then the next image and pay button. Any exception, such
		// as a widget missing from the chosen layout, silently skips everything after it.
		try {

			if (payMode == 1) {

				// 常用卡支付页面
				initCardView();

			} else if (payMode == 2) {

				// 卡号输入页面
				initNumberView();

			} else if (payMode == 3) {

				// 默认卡支付页面
				initNewCardView();

			} else if (payMode == 4) {

				// 无常用卡支付输入页面
				initPayTabView();
			}

			// Next按钮
			nextImage = (ImageView) findViewById(ResourceIds.id.PAY_NEXT_BUTTON);
			nextImage.setOnClickListener(nextClickListener);

			// 充值按钮
			payButton = (Button) findViewById(ResourceIds.id.PAY_BUTTON);
			payButton.setVisibility(View.VISIBLE);
			payButton.setOnClickListener(payClickListener);
			// Setting the text by resource id resets the label each time the content is rebuilt.
			payButton.setText(ResourceIds.string.PAY_BUTTON_TEXT);

		} catch (Exception e) {
		}
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static List getCardList(MainPayActivity paymentActivity) {
		return paymentActivity.cardList;
	}

	/**
	 * 定义常用卡支付页面
	 * 
	 */
	private void initCardView() {

		// 标题
		titleView = (TextView) findViewById(ResourceIds.id.PAYCOMMON_TITLE_ID);
		// Needs AppState.currentCard to be non-null. The card line is bank name, type name, then
		// the last four characters of the formatted number, for example "…7890".
		titleView.setText(ResourceIds.string.COMMON_CARD_TITLE);

		// 卡选择区域
		cardSelectLayout = (LinearLayout) findViewById(ResourceIds.id.SELECTCARD_BUTTON);

		// 卡信息
		cardInfoText = (TextView) findViewById(ResourceIds.id.CARDINFO_TEXTVIEW);

		String bankCardNumber = CommonUtils.formatCardNumber(AppState.currentCard.getCardNo());

		cardInfoText.setText(AppState.currentCard.getBankName() + CommonUtils.getCardTypeName(AppState.currentCard.getCardTypeCode())

		+ bankCardNumber.substring(bankCardNumber.length() - 4));

		// 选择卡按钮
		cardButton = (ImageButton) findViewById(ResourceIds.id.CHOOSECARD_BUTTON);
		// 添加bn触摸事件
		cardButton.setOnTouchListener(ButtonTouchListener.INSTANCE);

		// 注册卡选择点击监听
		cardSelectLayout.setOnClickListener(cardSelectClickListener);

		// The area and the chooser button share the common-card listener, the delete button swaps
		// cards, and the add-card link is always shown in mode 1.
		cardButton.setOnClickListener(cardSelectClickListener);

		// 删除卡按钮
		deleteButton = (ImageButton) findViewById(ResourceIds.id.DELETECARD_BUTTON);
		// 设置bn事件
		deleteButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		// 注册更换卡点击监听
		deleteButton.setOnClickListener(changeCardClickListener);

		TextView addCardBtn = (TextView) findViewById(ResourceIds.id.PAYCOMMON_CPC_ADDCARD);
		addCardBtn.setVisibility(View.VISIBLE);
		addCardBtn.setOnClickListener(addCardClickListener);
	}

	/**
	 * 回调接口
	 * 
	 * @param paymentActivity
	 */
	public static List getBankList(MainPayActivity paymentActivity) {
		return paymentActivity.bankList;
	}

	/**
	 * 定义卡号输入页面
	 * 
	 */
	private void initNumberView() {

		// 输入卡号
		cardNumberInput = (EditText) findViewById(ResourceIds.id.BANKCOMMONCARD_INPUT_CARDNUMBER);

		// The watcher is given this EditText, and a new one is attached each time the layout is
		// re-inflated and bound.
		cardNumberInput.addTextChangedListener(new CardNumberTextWatcher(cardNumberInput));
		// 获得焦点事件
		cardNumberInput.setOnClickListener(new CardNumberClickListener(this));
		// 触摸后隐藏输入法
		cardNumberInput.setOnTouchListener(new CardNumberTouchListener(this));

		// 下一步确认按钮
		ImageButton nextButton = (ImageButton) findViewById(ResourceIds.id.CARDNUMBER_CONFIRM);
		nextButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		// Pressing confirm goes through confirmClickListener rather than the pay button.
		nextButton.setOnClickListener(confirmClickListener);

		// 帮助说明
		helpText = (TextView) findViewById(ResourceIds.id.BANKCOMMONCARD_HELP_TEXT);
		helpText.setText(getString(ResourceIds.string.CARD_HELP_TEXT));

		// The help text doubles as a link handled by helpClickListener.
		helpText.setOnClickListener(helpClickListener);
	}

	/**
	 * 定义默认卡支付页面
	 * 
	 */
	private void initNewCardView() {

		// 标题
		titleView = (TextView) findViewById(ResourceIds.id.PAYCOMMON_TITLE_ID);
		// Shared by mode 3 and mode 4. Mode 4 shows the type name and the full formatted number;
		// mode 3 prefixes "示例银行" and shows only the last four characters. With no default card,
		// the layout's own text stays.
		titleView.setText(ResourceIds.string.NEW_CARD_TITLE);

		// 卡选择区域
		cardSelectLayout = (LinearLayout) findViewById(ResourceIds.id.SELECTCARD_BUTTON);

		// 卡信息
		cardInfoText = (TextView) findViewById(ResourceIds.id.CARDINFO_TEXTVIEW);

		if (AppState.defaultCard != null) {

			String bankCardNumber = CommonUtils.formatCardNumber(AppState.defaultCard.getCardNo());

			if (payMode == 4) {
				cardInfoText.setText(CommonUtils.getCardTypeName(AppState.defaultCard.getCardTypeCode()) + bankCardNumber);
			} else if (payMode == 3) {
				cardInfoText.setText("示例银行" + CommonUtils.getCardTypeName(AppState.defaultCard.getCardTypeCode()) + bankCardNumber.substring(bankCardNumber.length() - 4));
			}
		}

		// 选择卡按钮
		cardButton = (ImageButton) findViewById(ResourceIds.id.CHOOSECARD_BUTTON);
		// 添加bn触摸事件
		cardButton.setOnTouchListener(ButtonTouchListener.INSTANCE);

		// 注册卡选择点击监听
		cardSelectLayout.setOnClickListener(bankSelectClickListener);

		// The bank-list listener is used here, unlike the common-card listener in initCardView.
		cardButton.setOnClickListener(bankSelectClickListener);

		// 删除卡按钮
		deleteButton = (ImageButton) findViewById(ResourceIds.id.DELETECARD_BUTTON);
		// 设置bn事件
		deleteButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		// 注册更换卡点击监听
		deleteButton.setOnClickListener(changeCardClickListener);
		// 支付类型为1时隐藏删除按钮
		if (AppState.payType == 1) {
			// Hidden when payType is 1, so the default card cannot be swapped away there.
			deleteButton.setVisibility(View.GONE);
		}

		TextView addCardBtn = (TextView) findViewById(ResourceIds.id.PAYCOMMON_CPC_ADDCARD);
		// The add-card link appears only on the first screen, when there is no back history.
		if (historyStack.size() == 0) {
			addCardBtn.setVisibility(View.VISIBLE);
			addCardBtn.setOnClickListener(addCardClickListener);
		} else {
			// 控制选择银行页面的添加银行控件是否显示
			addCardBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 无常用卡支付输入页面
	 * 
	 */
	private void initPayTabView() {

		// tab1
		firstTabLayout = (LinearLayout) findViewById(ResourceIds.id.PAYFORYOURSELF_BUTTON);
		// Both sub-views are bound inside one mode-4 layout, so the card-number and default-card
		// widgets exist together.
		firstTabLayout.setOnClickListener(new CurrentAccountTabListener(this));

		// tab2
		secondTabLayout = (LinearLayout) findViewById(ResourceIds.id.PAYFOROTHER_BUTTON);
		secondTabLayout.setOnClickListener(new SecondAccountTabListener(this));

		// page 1 View
		initNumberView();

		// page 2 View
		initNewCardView();

		// 选择默认TAB
		selectCardTab(true);

		// 没有可选银行时隐藏第二个TAB
		if (AppState.bankCards.size() == 0) {

			// With no banks the second tab cannot offer a default card, so it is hidden and only
			// typed numbers remain.
			secondTabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示商户、卡情况、处理中界面
	 */
	private void showBankConfirm() {

		// && binds tighter than ||, so this reads as (mode 4 and second tab) or mode 3.
		if (payMode == 4 && !isCurrentAccount || payMode == 3) {
			AppState.currentCard = AppState.defaultCard;
		}

		// 检查限额情况
		if (checkPayLimit(false)) {

			// Because checkPayLimit(false) lets cards with common flag "1" through, the card is
			// swapped for the entry with the same number in the common-cards list when one exists;
			// the dialog gets the formatted number.
			if ("1".equals(AppState.currentCard.getCommonFlag())) {
				// 替换为常用卡列表中的卡信息
				BankCard bankCard = buildQrCodeUrl(AppState.currentCard.getCardNo());
				if (bankCard != null) {
					AppState.currentCard = bankCard;
				}
			}

			new BankConfirmDialog(context, CommonUtils.formatCardNumber(AppState.currentCard.getCardNo())).show();
		}
	}

	/**
	 * 分发处理
	 * 
	 */
	private void dispatchPayMode() {
		try {
			// Mode 1 checks limits and opens a common-card input, 2 validates and looks up a typed
			// number, 3 re-queries the default card, and 4 handles either tab. Other modes do
			// nothing, and exceptions are swallowed.
			if (payMode == 1) {

				// 常用卡支付
				handleCardType();

			} else if (payMode == 2) {

				// 卡号输入支付
				queryCardInfo();

			} else if (payMode == 3) {

				// 默认卡支付
				queryDefaultCard();

			} else if (payMode == 4) {

				// 无常用卡
				onCardNumberEntered();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 处理卡类型
	 * 
	 */
	private void handleCardType() {

		// Logs the limit mode that checkPayLimitMoney will branch on.
		Logger.debug("isover", "" + CommonUtils.getLimitMode());

		// Over the limit, only a toast is shown and no input screen opens.
		if (checkPayLimitMoney()) {

			CommonUtils.showToast(context, getString(ResourceIds.string.PAY_LIMIT_EXCEEDED));

		} else if (payMode != 1 || (!"1".equals(AppState.currentCard.getSmallPayFlag()) || !checkSmallPayLimit())) {

			// 提交支付
			String cardType = CommonUtils.getCardType(AppState.currentCard.getCardTypeCode());

			// Reached when not over limit and either the small-pay flag is not "1" or
			// checkSmallPayLimit showed no dialog. Short-circuiting means checkSmallPayLimit runs
			// only for flag "1", so its dialog and this submission never both happen.
			if ("01".equals(cardType)) {

				openPage(PayCommonCardsInputActivity.class, null, false, 0);

			} else if ("02".equals(cardType)) {

				openPage(PayCommonCreditCardsInputActivity.class, null, false, 0);

			} else {
				CommonUtils.showAlert(context, "未知卡类型！");
			}
		}
	}

	/**
	 * 小额支付未超限时显示小额支付对话框
	 * 
	 * @return true已显示，false未显示
	 */
	private boolean checkSmallPayLimit() {

		// Returns true only when the dialog was shown. An exception leaves false, so
		// handleCardType goes on to normal submission.
		boolean isDialogShown = false;

		try {
			if (!isOverLimit()) {

				isDialogShown = true;

				// The dialog gets this activity's handler, so its outcome comes back as a message.
				new SmallPayDialog(context, handler).show();

			}
		} catch (Exception e) {

		}

		return isDialogShown;
	}

	/**
	 * 小额是否超限
	 */
	private boolean isOverLimit() {

		Logger.debug("isOutLimitSmallpay", "isOutLimitSmallpay");
		Logger.debug("该卡的小额日累计限额", "$" + SmallPayLimitHolder.getInstance().getDailyLimit() + "$");
		// 转换为数字
		BigDecimal cardSmallpayDaylimit = CommonUtils.toBigDecimal(SmallPayLimitHolder.getInstance().getDailyLimit());
		Logger.debug("该卡的小额日累计限额", "" + cardSmallpayDaylimit.toString());
		// 已用限额
		BigDecimal cardUsedSmallpayLimit = CommonUtils.toBigDecimal(AppState.currentCard.getSmallPayUsedAmount());
		Logger.debug("该卡的小额已消费金额", "" + cardUsedSmallpayLimit.toString());
		Logger.debug("该卡的小额单笔限额", "$" + SmallPayLimitHolder.getInstance().getSingleLimit() + "$");
		// 单笔限额
		BigDecimal cardSmallpayAmountlimitOnce = CommonUtils.toBigDecimal(SmallPayLimitHolder.getInstance().getSingleLimit());
		Logger.debug("该卡的小额单笔限额", "" + cardSmallpayAmountlimitOnce.toString());
		// 订单金额
		BigDecimal orderAmount = CommonUtils.toBigDecimal(OrderInfoHolder.getInstance().getAmount());
		Logger.debug("订单金额", "" + orderAmount.toString());
		// Example: daily limit 1000 and used 900 leave 100, so an order of 200 is over even if the
		// single-payment limit is 500. Either comparison alone makes the result true.
		BigDecimal remainAmount = cardSmallpayDaylimit.subtract(cardUsedSmallpayLimit);
		Logger.debug("仍可用的小额支付金额", "" + remainAmount.toString());

		// 判断是否大于剩余金额或大于单笔限额
		return orderAmount.compareTo(remainAmount) > 0 || orderAmount.compareTo(cardSmallpayAmountlimitOnce) > 0;
	}

	/**
	 * 卡限额与本日剩余比较，true超限,false未超限
	 * 
	 */
	private boolean checkPayLimitMoney() {

		// True means the order falls outside the card's range. minAmount and maxAmount are stored
		// before the comparison.
		boolean bCheckSuccess = false;

		Logger.debug("checkPayLimitMoney", "checkPayLimitMoney");
		try {
			// 订单金额
			BigDecimal orderMoney = CommonUtils.toBigDecimal(OrderInfoHolder.getInstance().getAmount());
			// 卡最小支持金额
			BigDecimal cardMinLimitMoney = BigDecimal.ZERO;
			// 卡最大支持金额
			BigDecimal cardMaxLimitMoney = BigDecimal.ZERO;
			// 已用金额
			BigDecimal usedMoney = CommonUtils.toBigDecimal(AppState.currentCard.getUsedAmount());
			// 卡本日剩余
			BigDecimal todayRemain = BigDecimal.ZERO;

			// 计算卡支付限额
			if ("0".equals(CommonUtils.getLimitMode())) {

				// Limit mode "0" prefers the card's own min and max and falls back to getBankLimit
				// by channel and card type. Mode "1" always uses getBankLimit. Any other mode
				// leaves every bound at zero, so any positive order reports true.
				if (TextUtils.isEmpty(AppState.currentCard.getMinLimit())) {
					cardMinLimitMoney = CommonUtils.toBigDecimal(CommonUtils.getBankLimit(0, OrderInfoHolder.getInstance().getChannelCode(), AppState.currentCard.getCardTypeCode()));
				} else {
					cardMinLimitMoney = CommonUtils.toBigDecimal(AppState.currentCard.getMinLimit());
				}

				if (TextUtils.isEmpty(AppState.currentCard.getMaxLimit())) {
					cardMaxLimitMoney = CommonUtils.toBigDecimal(CommonUtils.getBankLimit(1, OrderInfoHolder.getInstance().getChannelCode(), AppState.currentCard.getCardTypeCode()));
				} else {
					cardMaxLimitMoney = CommonUtils.toBigDecimal(AppState.currentCard.getMaxLimit());
				}

				// Example: max 5000 with 4800 already used leaves 200 for today, so an order of
				// 300 is reported as over.
				todayRemain = cardMaxLimitMoney.subtract(usedMoney);

			} else if ("1".equals(CommonUtils.getLimitMode())) {

				cardMinLimitMoney = CommonUtils.toBigDecimal(CommonUtils.getBankLimit(0, OrderInfoHolder.getInstance().getChannelCode(), AppState.currentCard.getCardTypeCode()));
				cardMaxLimitMoney = CommonUtils.toBigDecimal(CommonUtils.getBankLimit(1, OrderInfoHolder.getInstance().getChannelCode(), AppState.currentCard.getCardTypeCode()));
				todayRemain = cardMaxLimitMoney.subtract(usedMoney);
			}

			// 存放最大，最小金额
			minAmount = cardMinLimitMoney.toString();
			maxAmount = cardMaxLimitMoney.toString();
			Logger.debug("本日剩余", "#" + todayRemain);

			bCheckSuccess = orderMoney.compareTo(cardMinLimitMoney) > 0 || orderMoney.compareTo(todayRemain) > 0;

		} catch (Exception e) {
			// Any exception, for example a null currentCard, is treated as over the limit.
			bCheckSuccess = true;
		}
		return bCheckSuccess;
	}

	/**
	 * 卡号输入后查询卡信息
	 * 
	 */
	private void queryCardInfo() {

		// Mode-2 counterpart of the first-tab path in onCardNumberEntered, with the same flow:
		// validate, strip spaces, compare with the stored number, then query or check limits.
		String inputCardNumber = CommonUtils.normalizeInput(cardNumberInput.getText().toString().trim());
		/* 验证输入卡号 */
		if (validateCardNumber(inputCardNumber)) {

			inputCardNumber = inputCardNumber.replaceAll(" ", "");

			Logger.debug("cardNo", "#" + maskCardNumber(inputCardNumber));
			Logger.debug("input_CardNumber", "#" + (cardNumber == null));

			// Both strings must be non-empty to compare; otherwise the input simply replaces the
			// stored number and forces a lookup.
			if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(inputCardNumber)) {
				if (cardNumber.equals(inputCardNumber)) {

					cardNumberUnchanged = true;
				} else {
					/* 本地保存当前的卡号 */
					cardNumber = inputCardNumber;
					cardNumberUnchanged = false;
				}
			} else {
				cardNumber = inputCardNumber;
				cardNumberUnchanged = false;
			}
			Logger.debug("input_CardNumber", "#" + maskCardNumber(cardNumber));
			Logger.debug("isQueryCardInfo", "#" + cardNumberUnchanged);
			// A changed number shows the loading dialog and queries; an unchanged one checks
			// limits straight away.
			if (!cardNumberUnchanged) {

				LoadingDialog.show(context);
				/* 卡信息查询 */
				requestCardInfo(cardNumber);
			} else {

				if (checkPayLimit(true)) {

					buildInputActivity();
				}
			}
		}
	}

	/**
	 * 日志中只显示卡号后四位
	 */
	private static String maskCardNumber(String number) {
		// Example: "6222021234567890" becomes "****7890". For "12", Math.max keeps the start index
		// at 0, so the result is "****12".
		if (number == null) {
			return "null";
		}
		return "****" + number.substring(Math.max(0, number.length() - 4));
	}

	/**
	 * 构造提交界面
	 * 
	 */
	private void buildInputActivity() {

		// Does nothing when no card is set. Type "01" and "02" open different input screens
		// through openPage, which also clears the stored number.
		if (null != AppState.currentCard) {

			String cardType = CommonUtils.getCardType(AppState.currentCard.getCardTypeCode());

			if ("01".equals(cardType)) {

				openPage(PayNewCardsInputActivity.class, null, false, 0);

			} else if ("02".equals(cardType)) {

				openPage(PayCreditCardsInputActivity.class, null, false, 0);

			} else {

				CommonUtils.showAlert(context, "未知卡类型！");
			}
		}
	}

	/**
	 * Full rebuild: clears the container, re-inflates the header and the mode's content, then
	 * binds both.
	 */
	@Override
	protected void initViews() {
		super.initViews();

		container = (LinearLayout) findViewById(ResourceIds.id.PAYMENT_CONTANIER);

		headerView = inflateHeader();
		contentView = inflateContentView();

		container.removeAllViews(); // a later full init replaces the views, not appends to them
		container.addView(headerView);
		container.addView(contentView);

		// 初始化头部视图
		initHeaderViews();

		// 初始化内容视图
		initContentViews();
	}

	/**
	 * Always returns true, including when a case throws, because exceptions are swallowed here.
	 */
	@Override
	public boolean handleCustomMessage(Message msg) {

		try {

			switch (msg.what) {

			// Continues the startup chain once the loading thread reports.
			case 1010:
				LoadingDialog.dismiss();
				handleIntentExtras();
				break;

			case 1011:
				LoadingDialog.dismiss();
				DialogUtils.showMessageDialog(context, "异度支付初始化失败",

				new InitFailedDialogListener(MainPayActivity.this));

				break;

			// Loads the bank lists only while the pay status counts as processing; otherwise it
			// shows the status text.
			case 100:

				// 判断支付状态
				if (!isPayProcessing()) {

					// 显示支付状态信息
					LoadingDialog.dismiss();
					DialogUtils.showMessageDialog(context, getPayStatusMessage(),

					new PayStatusDialogListener(MainPayActivity.this));

				} else {

					// 加载银行列表
					loadData(1);
				}
				break;

			case 101: {
				LoadingDialog.dismiss();
				LoginResponse response = (LoginResponse) msg.obj;
				// 显示支付结果
				DialogUtils.showMessageDialog(context, response.toString(),

				new PayResultDialogListener(MainPayActivity.this));
				break;
			}

			// Copies the list into AppState.commonCards before requesting the card list.
			case 102:
				AppState.commonCards.clear();
				AppState.commonCards.addAll(cardList);
				// 请求用户卡列表
				requestCardList();
				break;

			// Moves on to the token check, which picks mode 2 or requests card limits.
			case 103:
				loadData(2);
				break;

			// Messages 104 and 105 both map status 1 to mode 1 with a full rebuild.
			case 104:
				setPayMode(1, true);
				break;

			case 105:
				setPayMode(1, true);
				break;

			// The shared bank list is refilled from bankList before the default card is chosen
			// from it.
			case 106:
				AppState.bankCards.clear();
				AppState.bankCards.addAll(bankList);
				onBankListLoaded();
				break;

			case 107:
				onBankListFailed();
				break;

			// After a successful card lookup the limit check runs with isPayMode true, so cards
			// with common flag "1" are rejected.
			case 108:
				LoadingDialog.dismiss();
				// 检查卡有效性
				if (checkPayLimit(true)) {

					buildInputActivity();
				}
				break;

			// Clearing the stored number forces the next entry to query again, and the focus
			// returns to the input.
			case 109:
				LoadingDialog.dismiss();
				CommonUtils.showToast(this, ((LoginResponse) msg.obj).toString());
				cardNumberInput.requestFocus();
				cardNumber = "";
				break;

			/* 开启进度对话框 */
			case 1000:
				LoadingDialog.show(this);
				break;

			// Opens the result screen without finishing this one.
			case 1002:
				/* 关闭进度对话框 */
				LoadingDialog.dismiss();
				// 请求成功
				Intent intent = new Intent();
				intent.setClass(this, PayResultActivity.class);
				startActivity(intent);
				break;

			case 1003: {
				/* 关闭进度对话框 */
				LoadingDialog.dismiss();
				// 请求错误
				LoginResponse response = (LoginResponse) msg.obj;

				String errorCount = response.getErrorCount();
				String errorMaxCount = response.getMaxErrorCount();

				// Compared as strings, so only identical texts match, for example "3" and "3" but
				// not "03" and "3". When they match, a final dialog is shown and the method
				// returns at once.
				if (!CommonUtils.isAnyEmpty(new String[] { errorCount, errorMaxCount })) {
					if (errorCount.equals(errorMaxCount)) {
						DialogUtils.showMessageDialog(context, "已达到最大付款信息错误次数，请重新下订单进行付款。",

						dialogClickListener);
						return true;
					}
				}

				// Code "CPAY110" gets a notice dialog; any other code gets a retry/cancel choice.
				// All three dialogs share dialogClickListener.
				if ("CPAY110".equals(response.getCode())) {
					DialogUtils.showNoticeDialog(context, response.toString(), dialogClickListener);
				} else {
					DialogUtils.showChoiceDialog(context, "请重试", "取消", response.toString(), dialogClickListener);
				}
				break;
			}

			// Same handling as 109: toast, refocus the input, clear the stored number.
			case 11110:
				/* 关闭进度对话框 */
				LoadingDialog.dismiss();
				// 显示错误信息
				CommonUtils.showToast(this, ((LoginResponse) msg.obj).toString());
				cardNumberInput.requestFocus();
				cardNumber = "";
				break;
			// Runs the limit and common-card checks before showing the bank confirmation dialog.
			case 1108:

				/* 关闭进度对话框 */
				LoadingDialog.dismiss();
				showBankConfirm();
				break;
			case 1109:
				/* 关闭进度对话框 */
				LoadingDialog.dismiss();
				CommonUtils.showToast(this, ((LoginResponse) msg.obj).toString());
				break;
			// Shows the response text in a dialog whose listener is ErrorDialogListener.
			case 11111: {
				LoadingDialog.dismiss();
				LoginResponse response = (LoginResponse) msg.obj;
				DialogUtils.showMessageDialog(context, response.toString(),

				new ErrorDialogListener(MainPayActivity.this));
				break;
			}
			}

		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Only request 1001 with RESULT_OK is handled, and the Intent must carry "bankInfo". Mode 1
	 * replaces the current card; mode 3 and mode 4 on the second tab replace the default card. The
	 * first tab of mode 4 ignores the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {

			if (payMode == 1) {

				AppState.currentCard = (BankCard) data.getSerializableExtra("bankInfo");

				String bankCardNumber = CommonUtils.formatCardNumber(AppState.currentCard.getCardNo());

				cardInfoText.setText(AppState.currentCard.getBankName() + CommonUtils.getCardTypeName(AppState.currentCard.getCardTypeCode())

				+ bankCardNumber.substring(bankCardNumber.length() - 4));

			} else if (payMode == 4 && !isCurrentAccount) {

				AppState.defaultCard = (BankCard) data.getSerializableExtra("bankInfo");

				String bankCardNumber = CommonUtils.formatCardNumber(AppState.defaultCard.getCardNo());

				cardInfoText.setText(CommonUtils.getCardTypeName(AppState.defaultCard.getCardTypeCode()) + bankCardNumber);

			} else if (payMode == 3) {

				AppState.defaultCard = (BankCard) data.getSerializableExtra("bankInfo");

				String bankCardNumber = CommonUtils.formatCardNumber(AppState.defaultCard.getCardNo());

				cardInfoText.setText("示例银行" + CommonUtils.getCardTypeName(AppState.defaultCard.getCardTypeCode()) + bankCardNumber.substring(bankCardNumber.length() - 4));
			}

		}
	}

	/**
	 * Order matters: the layout must be set before views are looked up, and cards are cleared
	 * before the loading thread starts the data chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("mainpayoncreate", "mainpayoncreate");
		setContentView(ResourceIds.layout.MAIN_PAY);
		ActivityStack.getInstance().addActivity(this);

		context = this;

		// 重置卡信息
		shouldHandleLifecycle();

		// 启动加载数据线程
		startLoading();
	}

	/**
	 * Back with empty history sets result status "03", unregisters this activity and falls through
	 * to default handling. Otherwise the last entry becomes payMode and refreshCardView pops it;
	 * for example ["1","3"] gives mode 3 and leaves ["1"]. The event is then consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (historyStack.size() == 0) {

					CommonUtils.setResultStatus("03");

					ActivityStack.getInstance().removeActivity(this);
				} else {
					payMode = Integer.parseInt(
							(String) historyStack.get(historyStack.size() <= 1 ? 0 : historyStack.size() - 1));

					refreshCardView(false);
					return true;
				}
			} catch (Exception e) {

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets the CLEAR_TOP return intent on every resume so later screens can come back to this
	 * instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("onResume", "onResume");
		AppState.returnIntent = new Intent(context, MainPayActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
