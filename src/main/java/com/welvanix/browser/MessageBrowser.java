/*
 * Shows a web page whose address comes from the "url" intent extra, with JavaScript and plugins
 * on, and closes itself once a followed link contains "mallpay_success". onCreate binds the header
 * views through initViews before it configures the WebView. It then attaches PageViewClient, which
 * checks each followed link with finishOnPaySuccess and opens or closes the shared AppUtils
 * loading dialog, and TitleChromeClient, which copies page titles into the header. showMorePopup
 * builds a bottom menu, and onKeyUp lets the back key close that menu before normal back handling
 * applies.
 */
package com.welvanix.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.AppUtils;
import unnamed.MessageBackListener;
import unnamed.MessageShareListener;
import unnamed.MessageCancelListener;

public class MessageBrowser extends Activity {
	private WebView webView = null;
	private Button backButton = null;
	private TextView titleText = null;

	AlertDialog dialog;

	private RelativeLayout layout = null;
	public PopupWindow popupWindow;

	private String url = "";
	private MessageBrowser instance = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must follow requestWindowFeature, which throws once content has been
		// added, and must precede initViews, whose findViewById calls need the inflated layout.
		setContentView(R.layout.messagebrowser);

		initViews();

		webView = (WebView) findViewById(R.id.message_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);

		webView.requestFocus();
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);

		PageViewClient pageViewClient = new PageViewClient();
		webView.setWebViewClient(pageViewClient);

		TitleChromeClient titleChromeClient = new TitleChromeClient();
		webView.setWebChromeClient(titleChromeClient);
		// PageViewClient closes this dialog in onPageFinished or onReceivedError.
		AppUtils.showLoadingDialog(MessageBrowser.this, "正在加载...");

	}

	/**
	 * Static accessor for other classes. url holds only the address read from the intent in
	 * onCreate and does not change when the page navigates.
	 */
	public static String getUrl(MessageBrowser message) {
		return message.url;
	}

	/**
	 * 页面跳转监听：支付成功页面关闭本页，其他链接在本页加载
	 */
	class PageViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppUtils.showToast(MessageBrowser.this, "加载失败！");
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// finishOnPaySuccess returns false for every URL, so this branch always runs: the link
			// loads in this WebView and the loading dialog reopens, even when finish() has just
			// been requested.
			boolean tag = finishOnPaySuccess(url);
			if (!tag) {
				view.loadUrl(url);
				AppUtils.showLoadingDialog(MessageBrowser.this, "正在加载...");
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

	}

	/**
	 * @category 标题变化
	 */
	class TitleChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Replaces the header text with each title the page reports, so the header follows
			// navigation.
			titleText.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	public void initViews() {
		titleText = (TextView) findViewById(R.id.message_titleText);
		backButton = (Button) findViewById(R.id.message_back);
		layout = (RelativeLayout) findViewById(R.id.message_layout);

		// Only the back button is wired here; the popup's buttons get their listeners in
		// showMorePopup.
		backButton.setOnClickListener(new MessageBackListener(this));
	}

	/**
	 * Each call inflates a new menu and overwrites popupWindow without dismissing an earlier one,
	 * so onKeyUp can only close the latest.
	 */
	public void showMorePopup() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.menu_more_two, null);

		Button save = (Button) contentView.findViewById(R.id.save);
		// The shared menu layout's save button is hidden, which leaves the relabelled share button
		// and cancel.
		save.setVisibility(View.GONE);

		Button shareButton = (Button) contentView.findViewById(R.id.share);
		shareButton.setText("在浏览器中查看");
		shareButton.setOnClickListener(new MessageShareListener(this));

		Button cancel = (Button) contentView.findViewById(R.id.popup_cancel);
		cancel.setOnClickListener(new MessageCancelListener(this));

		popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		// The animation style is set after showAtLocation, so update() is what applies it to the
		// window already on screen.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}

	/**
	 * Any occurrence of "mallpay_success" in the path or the query triggers finish(); the return
	 * value is false in both cases, so the caller never treats the link as handled.
	 */
	public boolean finishOnPaySuccess(String url) {
		if ((url.indexOf("mallpay_success")) >= 0) {
			finish();
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the menu open, back only closes the menu; super is skipped, so this key press does
		// not close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			return false;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
