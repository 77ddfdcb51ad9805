/*
 * Loads the page from the "url" intent extra in the same way as MessageBrowser. initViews binds
 * the header and button views, PageViewClient loads links in place under the shared AppUtils
 * loading dialog, and TitleChromeClient copies page titles into the header. Each followed link is
 * first passed to openGoodUrl, which pulls out a good_id and starts GoodInfo instead of loading
 * the link. instance is set at the end of onCreate and is the context onClick hands to AppUtils.
 */
package com.welvanix.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;
import com.welvanix.washing.BookActivity;

import unnamed.AppUtils;
import unnamed.ProtocalBackListener;
import unnamed.ProtocalShareListener;
import unnamed.ProtocalCancelListener;

/**
 * Agreement page with OK and cancel buttons: OK goes on to BookActivity, and cancel closes the
 * page. Product links open GoodInfo by the same rules as WelvanixBrowser.
 */
public class ProtocalBrowser extends Activity implements View.OnClickListener{
	private WebView webView = null;
	private Button backButton = null;
	private TextView titleText = null;

	AlertDialog dialog;

	private RelativeLayout layout = null;
	public PopupWindow popupWindow;

	private String url = "";
	private ProtocalBrowser instance = null;
	private Button okButton;
	private Button cancelButton = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.protocalbrowser);

		initViews();

		webView = (WebView) findViewById(R.id.message_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// Unlike MessageBrowser, built-in zoom controls are turned on here, and the plugin and
		// wide-viewport settings are not changed.
		webView.getSettings().setBuiltInZoomControls(true);

		webView.requestFocus();
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);

		PageViewClient pageViewClient = new PageViewClient();
		webView.setWebViewClient(pageViewClient);

		TitleChromeClient titleChromeClient = new TitleChromeClient();
		webView.setWebChromeClient(titleChromeClient);
		AppUtils.showLoadingDialog(ProtocalBrowser.this, "正在加载...");
		// Assigned last in onCreate; onClick reads it, and clicks can only arrive after onCreate
		// has returned.
		instance =this;
	}

	public static String getUrl(ProtocalBrowser ProtocalBrowser) {
		return ProtocalBrowser.url;
	}

	/**
	 * 页面跳转监听：商品链接跳转到商品详情，其他链接在本页加载
	 */
	class PageViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppUtils.showToast(ProtocalBrowser.this, "加载失败！");
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// true means GoodInfo has been started, so returning true keeps this WebView from
			// loading the product link; any other link, including a mall.example link without an
			// id, loads here and reopens the loading dialog.
			boolean tag = openGoodUrl(url);
			if (!tag) {
				view.loadUrl(url);
				AppUtils.showLoadingDialog(ProtocalBrowser.this, "正在加载...");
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
			titleText.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * okButton and cancelButton both route to this activity's onClick, while the back button and
	 * the popup's buttons use separate listener classes.
	 */
	public void initViews() { 
		okButton= (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		cancelButton= (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.message_titleText);
		backButton = (Button) findViewById(R.id.message_back);
		layout = (RelativeLayout) findViewById(R.id.message_layout);
		

		backButton.setOnClickListener(new ProtocalBackListener(this));
	}

	public void showMorePopup() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.menu_more_two, null);

		Button save = (Button) contentView.findViewById(R.id.save);
		save.setVisibility(View.GONE);
		Button shareButton = (Button) contentView.findViewById(R.id.share);
		shareButton.setText("在浏览器中查看");
		shareButton.setOnClickListener(new ProtocalShareListener(this));
		Button cancel = (Button) contentView.findViewById(R.id.popup_cancel);
		cancel.setOnClickListener(new ProtocalCancelListener(this));

		popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}
	public boolean openGoodUrl(String url) {
		if ((url.indexOf("mall.example")) >= 0) {

			if ((url.indexOf("www.mall.example/good/")) > 0) {
				int start = (url.lastIndexOf("www.mall.example/good/"));
				String good_id = url.substring(
						start + "www.mall.example/good/".length(), url.length());
				Intent intent = new Intent();

				intent.putExtra("good_id", good_id);
				intent.setClass(ProtocalBrowser.this, GoodInfo.class);
				ProtocalBrowser.this.startActivity(intent);

				return true;
			} else {
				if ((url.indexOf("good_id=")) > 0) {

					int start = (url.lastIndexOf("good_id="));
					int end = url.indexOf("&", start);
					String good_id = url.substring(start + "good_id=".length(),
							end >= 0 ? end : url.length());
					Intent intent = new Intent();

					intent.putExtra("good_id", good_id);
					intent.setClass(ProtocalBrowser.this, GoodInfo.class);
					ProtocalBrowser.this.startActivity(intent);

					return true;
				}
			}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Both AppUtils calls use instance as the context, and startActivityWithBundle gets
			// null for its bundle argument.
			AppUtils.incrementCounter("flag", instance, true);
			AppUtils.startActivityWithBundle(instance, null, BookActivity.class);
			finish();
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
