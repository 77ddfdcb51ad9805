/*
 * A compound view for requesting and entering a verification code. It inflates an input, a send
 * button and a tip text, and hands send clicks to SendVercodeClickListener. The static call* and
 * get* methods give the helper classes access to private steps: sending the request, disabling or
 * enabling the button, starting the countdown and registering the SMS observer. Results come back
 * on the view's Handler. On success the listener gets the response's result; on failure an error
 * dialog is shown and the timer and button may be reset; MSG_SET_CODE fills the input with a code.
 * After cancelCountDown, every message is ignored.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.ContentResolver;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.LoginResponse;
import unnamed.SendVercodeClickListener;
import unnamed.VercodeCountDownTimer;
import unnamed.VercodeErrorDialogListener;
import unnamed.RegisterSmsObserverTask;
import unnamed.RequestVercodeTask;
import unnamed.VercodeResponse;
import unnamed.VercodeListener;
import unnamed.ResourceIds;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.SmsContentObserver;
import unnamed.TaskExecutor;

/**
 * 获取验证码
 *
 */
public class CheckVercodeView extends LinearLayout implements Handler.Callback {

	public static String PHONE_TYPE = "1";

	public static String EMAIL_TYPE = "2";

	private EditText externalInput = null;

	private EditText inputView;

	private Button sendButton;

	private TextView tipView;

	private String phoneNumber;

	private VercodeResponse response;

	/**
	 * The message codes that handleMessage acts on; 900 shows the loading dialog instead of
	 * closing it.
	 */
	private int MSG_SUCCESS = 100;

	private int MSG_FAILURE = 101;

	private int MSG_TIMEOUT = 900;

	/**
	 * Created with this view as its callback, on the looper of the thread that builds the view.
	 * Messages posted by background tasks are therefore handled in handleMessage on that thread.
	 */
	private Handler handler = new Handler(this);

	private String buttonText;

	private VercodeListener listener;

	private Context context;

	private CountDownTimer countDownTimer;

	private String currentType = PHONE_TYPE;

	/**
	 * Only cancelCountDown sets this flag, and nothing clears it, so once the view is cancelled it
	 * drops every later message.
	 */
	private boolean stopped;

	private String phoneHint = "请输入手机号";

	private String emailHint = "请先输入邮箱地址";
	
	/**
	 * initParams fills this with three keys set to empty strings. getParamMap returns this same
	 * map, so callers change the values in place.
	 */
	private Map paramMap = new HashMap();
	
	private SmsContentObserver observer = null;
	
	private ContentResolver resolver = null;
	
	/**
	 * Public so that code outside this view can post a code to the handler, with the code string
	 * in obj.
	 */
	public static int MSG_SET_CODE = 10001;
	
	public static final String CODE_1 = "0001";
	public static final String CODE_2 = "0002";
	public static final String CODE_3 = "0003";
	public static final String CODE_4 = "0004";
	public static final String CODE_5 = "0005";
	public static final String CODE_6 = "0006";
	public static final String CODE_7 = "0007";
	public CheckVercodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CheckVercodeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * The resolver is read first so that unregisterObserver can use it later. The layout is
	 * inflated with no parent and then added, so its root becomes this LinearLayout's child.
	 */
	private void initView() {
		resolver = context.getContentResolver();
		initParams();
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(context, ResourceIds.layout.check_vercode_view, null);
		inputView = (EditText) layout.findViewById(ResourceIds.id.vercode_input);
		sendButton = (Button) layout.findViewById(ResourceIds.id.vercode_send);
		tipView = (TextView) layout.findViewById(ResourceIds.id.vercode_tip);
		sendButton.setOnClickListener(new SendVercodeClickListener(this));
		addView(layout);
	}
	
	private void initParams() {
		paramMap.put("LABLENO", "");
		paramMap.put("SHOP", "");
		paramMap.put("AMT", "");
	}
	
	public EditText getInputView() {
		return inputView;
	}

	/**
	 * 将提示设置为可见或者不可见
	 *
	 * @param visibility
	 *            0 可见，1占位不可见，2不占位不可见
	 */
	public void setTipVisibility(int visibility) {
		// Any value other than 0, 1 or 2 leaves the tip's visibility unchanged.
		if (visibility == 0) {
			tipView.setVisibility(View.VISIBLE);
		} else if (visibility == 1) {
			tipView.setVisibility(View.INVISIBLE);
		} else if (visibility == 2) {
			tipView.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startCountDown() {
		// The timer is made lazily: 60000 ms in total with a 1000 ms tick, which gives 60 ticks.
		// It is reused until a failure or cancelCountDown sets it to null, and after that a fresh
		// timer is built.
		if (countDownTimer == null) {
			countDownTimer = new VercodeCountDownTimer(this, 60 * 1000, 1000);
		}
		countDownTimer.start();

	}

	/**
	 * 禁用发送按钮
	 */
	private void disableSend() {
		// The isEnabled check makes repeated calls harmless. setPressed(true) keeps the pressed
		// look while the button is disabled.
		if (sendButton != null && sendButton.isEnabled()) {
			sendButton.setEnabled(false);
			sendButton.setPressed(true);
		}
	}

	/**
	 * 启用发送按钮
	 */
	private void enableSend() {
		if (sendButton != null && !sendButton.isEnabled()) {
			sendButton.setEnabled(true);
			sendButton.setPressed(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!stopped) {
			if (msg.what == MSG_SUCCESS) {
				LoadingDialog.dismiss();
				// A success message with a null obj keeps the previously stored response.
				if (msg.obj != null)
					response = (VercodeResponse) msg.obj;
				if (listener != null)
					listener.onResult(response.result);
			} else if (msg.what == MSG_FAILURE) {
				LoadingDialog.dismiss();
				// On failure the listener gets an empty string in place of a result.
				if (listener != null)
					listener.onResult("");
				unregisterObserver();
				LoginResponse result = (LoginResponse) msg.obj;
				// If either the result code or the error code equals CPFO010, only the result
				// message is shown, with VercodeErrorDialogListener, and the countdown and button
				// are left as they are. Any other failure cancels the timer, enables the button
				// again and restores its text.
				if ("CPFO010".equals(result.getResultCode())
						|| "CPFO010".equals(result.getErrorCode())) {
					DialogUtils.showMessageWithListener(context,
							result.getResultMessage(),
							new VercodeErrorDialogListener(this));
				} else {
					DialogUtils.showMessage(context, result.toString());
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
					enableSend();
					if (CommonUtils.isEmpty(buttonText)) {
						// An empty buttonText falls back to the get_vercode string, and that value
						// is stored for later resets.
						buttonText = context.getString(ResourceIds.string.get_vercode);
					}
					sendButton.setText(buttonText);
				}
			} else if (msg.what == MSG_TIMEOUT) {
				LoadingDialog.show(context);
			} else if (msg.what == MSG_SET_CODE) {
				// Writes the received code into the input, then stops watching for SMS.
				inputView.setText((String)msg.obj);
				unregisterObserver();
			}
		}
		return true;
	}

	/**
	 * 发送获取验证码请求
	 */
	private void requestSms() {
		TaskExecutor.execute(new RequestVercodeTask(this));
	}
	
	public void setListener(VercodeListener l) {
		this.listener = l;
	}
	
	public void setExternalInput(EditText input) {
		externalInput = input;
	}

	public String getInputText() {
		return inputView.getText().toString();
	}

	public void setInputHint(int hintResId) {
		inputView.setHint(hintResId);
	}

	/**
	 * setType compares against EMAIL_TYPE only; any other value, null included, gets the phone
	 * tip.
	 */
	public void setType(String type) {
		currentType = type;
		if (EMAIL_TYPE.equals(type)) {
			setTipText(context.getString(ResourceIds.string.email_vercode_tip));
		} else {
			setTipText(context.getString(ResourceIds.string.phone_vercode_tip));
		}
	}

	public EditText getInputField() {
		return inputView;
	}

	public void setPhoneNumberField(String number) {
		this.phoneNumber = number;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public void setTipText(String text) {
		tipView.setText(text);
	}

	/**
	 * The view stays stopped permanently. This also removes the SMS observer and drops the timer.
	 */
	public void cancelCountDown() {
		stopped = true;
		unregisterObserver();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	public void setButtonText(String text) {
		this.buttonText = text;
		sendButton.setText(text);
	}

	/**
	 * 设置电话提示
	 *
	 * @param hint
	 */
	public void setPhoneHint(String hint) {
		phoneHint = hint;
	}
	
	/**
	 * 注册监听
	 */
	private void registerObserver() {
		TaskExecutor.execute(new RegisterSmsObserverTask(this));
	}
	
	/**
	 * 取消监听
	 */
	private void unregisterObserver() {
		// Does nothing until setObserver has supplied an observer.
		if (observer != null) {
			resolver.unregisterContentObserver(observer);
			Logger.debug("unregisterContentObserver", "unregisterContentObserver");
		}
	}
	public void bindMobileInput(EditText input) {
		setExternalInput(input);
	}

	public void setVercodeListener(VercodeListener l) {
		setListener(l);
	}

	/** The code typed in, trimmed. */
	public String getCode() {
		return getInputText().trim();
	}

	public EditText getCodeEditText() {
		return inputView;
	}

	public EditText getVercodeInput() {
		return inputView;
	}

	/** The mobile the code goes to: the bound input's text, else the number set on the view. */
	public String getMobile() {
		// Spaces are stripped from the bound input, so "12 34" gives "1234". With no bound input,
		// a null phone number gives "".
		if (externalInput != null) {
			return externalInput.getText().toString().replace(" ", "").trim();
		}
		return phoneNumber == null ? "" : phoneNumber.trim();
	}

	/** Accessors for the view's helpers (send listener, request task, timer, SMS observer). */
	public static void callRequestSms(CheckVercodeView v) {
		v.requestSms();
	}

	public static void callStartCountDown(CheckVercodeView v) {
		v.startCountDown();
	}

	public static void callDisableSend(CheckVercodeView v) {
		v.disableSend();
	}

	public static void callEnableSend(CheckVercodeView v) {
		v.enableSend();
	}

	public static void callRegisterObserver(CheckVercodeView v) {
		v.registerObserver();
	}

	public static Handler getHandler(CheckVercodeView v) {
		return v.handler;
	}

	public static Button getSendButton(CheckVercodeView v) {
		return v.sendButton;
	}

	public static String getPhoneHint(CheckVercodeView v) {
		return v.phoneHint;
	}

	/** The send button's own text: the one set through setButtonText, else the default. */
	public static String getButtonText(CheckVercodeView v) {
		// If buttonText is empty, this returns the default get_vercode string.
		return CommonUtils.isEmpty(v.buttonText) ? v.context.getString(ResourceIds.string.get_vercode) : v.buttonText;
	}

	/** Replaces the SMS observer; the previous one stops observing. */
	public static void setObserver(CheckVercodeView v, SmsContentObserver o) {
		// The old observer is unregistered before the new one is stored, so at most one observer
		// is registered through this path.
		v.unregisterObserver();
		v.observer = o;
	}
}
