/*
 * Base for the app's activities: it owns a Handler whose messages go first to dispatchMessage for
 * shared cases and then to the subclass hook handleCustomMessage. Between onCreate or onRestart
 * and onStop it keeps loginStateListener registered with the AppEnvironment singleton, and
 * depending on that singleton's state it may show a loading dialog and start a StartupThread.
 * Classes in SKIP_ACTIVITIES bypass this. It also creates a ProgressDialogWrap lazily, dismissing
 * it on pause, stop and destroy, and queues input-verification setups in pendingTasks while the
 * environment state is not 1.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.lanvelix.cbframework.barcode.ui.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLoginListener;
import unnamed.AppEnvironment;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.ErrorDialogListener;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.LoginStateListener;
import unnamed.Logger;
import unnamed.PendingEditTask;
import unnamed.ProgressDialogWrap;
import unnamed.SessionChecker;
import unnamed.StartupThread;
import unnamed.UrlEncoder;

/**
 * 该对象包含所有Activity通用的方法<br>
 * 
 */
public class BaseActivity extends Activity implements Handler.Callback {
	/**
	 * 需要跳过“onCreate”和“onStop”处理逻辑的Activity
	 */
	private static Class[] SKIP_ACTIVITIES = new Class[] { MainPayActivity.class };
	/**
	 * 显示等待对话框的消息
	 */
	public static final int MESSAGE_PROGRESS = 900;
	/**
	 * 请求超时
	 */
	public static final int MESSAGE_REQUEST_TIMEOUT = 9000;
	/**
	 * 消息处理 Handler
	 */
	public Handler handler = new Handler(this);

	/**
	 * 进度条
	 */
	public ProgressDialogWrap progressDialog = null;
	/**
	 * 待处理的编辑框任务列表
	 */
	private List pendingTasks = new ArrayList();
	/**
	 * One listener instance per activity, so addListener and removeListener receive the same
	 * object.
	 */
	private LoginStateListener loginStateListener = new ActivityLoginListener(this);

	/**
	 * getClass() == clazz compares exact runtime classes, so a subclass of a listed class is still
	 * handled.
	 */
	private boolean shouldHandleLifecycle() {
		for (Class clazz : SKIP_ACTIVITIES) {
			if (getClass() == clazz) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 获取Activity中所有绑定的任务列表
	 * 
	 * @param base
	 * @return
	 */
	public static List getPendingTasks(BaseActivity base) {
		// Returns the activity's own list object, so callers see and change the live queue.
		return base.pendingTasks;
	}

	/**
	 * 创建二维码
	 * 
	 * @param key
	 * @return 二维码图像
	 */
	protected Bitmap createQrBitmap(String key) {
		String data = buildQrCodeUrl(key);
		return CaptureActivity.decodeBitmap(data);
	}

	/**
	 * 创建二维码
	 * 
	 * @param key
	 * @param maxSize
	 *            最大处理尺寸
	 * @return 二维码图像
	 */
	protected Bitmap createQrBitmapWithSize(String key, int maxSize) {
		String data = buildQrCodeUrl(key);
		return CaptureActivity.decodeSampledBitmap(data, maxSize);
	}

	/**
	 * Builds {"url":"menu?bid=ctoc","data":{"uid":key}}, URL-encodes its JSON text and appends it
	 * to a fixed prefix. If a JSONException is thrown the method returns the empty string.
	 */
	private String buildQrCodeUrl(String key) {
		String url = "";

		try {
			String menu = "ctoc";
			JSONObject data = new JSONObject();
			data.put("uid", key);

			JSONObject json = new JSONObject();
			json.put("url", String.format("menu?bid=%s", menu));
			json.put("data", data);
			url = "https://wap.bank.example/MobileBankCS/qr/?data=";

			Logger.debug("生成二维码内容=" + url + json);
			url += UrlEncoder.encode(json.toString());

		} catch (JSONException e) {
		}
		return url;
	}

	/**
	 * 界面加载之时，初始化界面控件
	 */
	protected void initViews() {
	}

	/**
	 * 显示进度条
	 */
	public void showLoading() {
		// Does nothing until showLoadingWithMessage or showVerifyInput has created the progress
		// dialog.
		if (this.progressDialog != null) {
			this.progressDialog.show();
		}
	}

	/**
	 * 显示进度对话框(提示语)
	 * 
	 * @param strId
	 *            ：提示语
	 */
	public void showLoadingWithMessage(int strId) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialogWrap(this, false);
		}

		this.progressDialog.showMessage(strId);
	}

	/**
	 * 收起进度条
	 */
	public void dismissLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * 发送事件
	 * 
	 * @param messageParam1
	 * @param info
	 */
	public void sendMessage(int messageParam1, LoginResponse info) {
		// 消息对象
		Message message = handler.obtainMessage();
		// The message goes through the handler, so handleMessage runs on the looper of the thread
		// that created the activity, not on the caller's thread.
		message.what = messageParam1;
		message.obj = info;
		handler.sendMessage(message);
	}

	/**
	 * 输入框校验设置
	 * 
	 * @param passwordView
	 *            ：输入框
	 * @param minLength
	 *            :最小长度
	 * @param maxLength
	 *            :最长长度
	 * @param passwordRequired
	 * @param isPassword
	 */
	public void showVerifyInput(EditText passwordView, int minLength, int maxLength, boolean passwordRequired, boolean isPassword) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialogWrap(this, false);
		}

		// Only at state 1 is verification applied at once; for any other state the same five
		// arguments are stored in a PendingEditTask.
		if (AppEnvironment.getInstance().getState() == 1) {
			// 已初始化完成，直接设置
			this.progressDialog.verifyInput(passwordView, minLength, maxLength, passwordRequired, isPassword);
		} else {
			// 尚未初始化完成，加入待处理任务
			PendingEditTask task = null;
			task = new PendingEditTask(this, passwordView, minLength, maxLength, passwordRequired, isPassword);
			this.pendingTasks.add(task);
		}
	}

	/**
	 * 启动Activity
	 * 
	 * @param clazz
	 */
	public void openActivity(Class clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 启动需要登录的Activity
	 * 
	 * @param clazz
	 * @param login
	 */
	public void openActivityRequiringLogin(Class clazz, boolean login) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// When login is required and the session check fails, LoginActivity is opened instead of
		// the requested class.
		if (login && !SessionChecker.isLoggedIn()) {
			openActivity(LoginActivity.class);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 各子类处理消息方法
	 * 
	 * @param msg
	 * @return
	 */
	public boolean handleCustomMessage(Message msg) {
		return false;
	}

	/**
	 * 处理消息体
	 * 
	 * @param message
	 * @return 不处理为false，处理过返回true
	 */
	private boolean dispatchMessage(Message message) {
		// MESSAGE_PROGRESS is handled no matter what obj holds.
		if (message.what == MESSAGE_PROGRESS) {
			// 显示等待对话框
			LoadingDialog.show(this);
			return true;
		} else {
			Object object = message.obj;
			if (object != null && object instanceof LoginResponse) {
				LoginResponse response = (LoginResponse) object;
				// The fixed code is accepted in either the code or the subCode field; the loading
				// dialog is closed before the error dialog appears.
				if ("CPFO010".equals(response.getCode()) || "CPFO010".equals(response.getSubCode())) {
					LoadingDialog.dismiss();
					DialogUtils.showErrorDialog(this, response.getMessage(), new ErrorDialogListener(this));
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 
	 * 需要登录
	 * 
	 * @return
	 */
	protected boolean needsLogin() {
		return true;
	}

	/**
	 * 先处理通用消息，未处理的交给子类
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Always reports the message as handled, whatever handleCustomMessage returns.
		if (!dispatchMessage(msg)) {
			handleCustomMessage(msg);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHandleLifecycle()) {
			// 添加初始化状态监听器
			AppEnvironment.getInstance().addListener(loginStateListener);

			// States -1 and 0 show loading and start the startup thread; state 2 only shows
			// loading; any other state does nothing here.
			switch (AppEnvironment.getInstance().getState()) {
			case -1:
			case 0:
				// 显示等待对话框并启动初始化线程
				LoadingDialog.show(this);
				new StartupThread(this).start();
				break;
			case 2:
				// 显示等待对话框
				LoadingDialog.show(this);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (shouldHandleLifecycle()) {
			// 重新添加初始化状态监听器
			AppEnvironment.getInstance().addListener(loginStateListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (shouldHandleLifecycle()) {
			// 移除监听器
			AppEnvironment.getInstance().removeListener(loginStateListener);
		}

		// The cache is cleared on every stop, including for skipped classes.
		CommonUtils.clearCache();
		dismissLoading();
	}

}
