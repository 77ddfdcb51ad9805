/*
 * Full in-app browser that opens the "url" intent extra with settings read from the app's default
 * shared preferences, plus back, forward, refresh and more-actions controls whose listeners
 * receive this activity. applySettings runs after the WebView is found and before the first load,
 * so the settings and proxy choice apply to that load; onCreate then forces JavaScript and zoom
 * controls on. PageViewClient sends product links to GoodInfo through openGoodUrl and loads all
 * other links in place under the shared AppUtils loading dialog. TitleChromeClient copies page
 * titles into the header.
 */
package com.welvanix.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;

import unnamed.AppUtils;
import unnamed.BrowserDefaults;
import unnamed.SettingsManager;
import unnamed.ProxyHelper;
import unnamed.MoreListener;
import unnamed.RefreshListener;
import unnamed.GoBackListener;
import unnamed.GoForwardListener;
import unnamed.BackListener;
import com.welvanix.browser.ShareListener;
import unnamed.PopupCancelListener;

//可提供后退前进，

public class WelvanixBrowser extends Activity {
	private WebView webView = null;
	private Button backButton = null;
	private TextView titleText = null;
	private Button moreButton = null;
	AlertDialog dialog;

	private RelativeLayout layout = null;
	public PopupWindow popupWindow;
	private LinearLayout goBackLayout = null;
	private LinearLayout goForwardLayout = null;
	private LinearLayout goRefreshLayout = null;
	private String url = "";

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jijiebrowser);

		initViews();

		webView = (WebView) findViewById(R.id.wv);
		applySettings();
		// Overrides the BrowserEnableJavascript preference applied just above, so JavaScript is on
		// whatever value is stored.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.requestFocus();
		url = getIntent().getStringExtra("url");
		// No loading dialog is opened for this first load; it appears only for links passed
		// through shouldOverrideUrlLoading, though onPageFinished still calls dismissLoadingDialog
		// here.
		webView.loadUrl(url);

		PageViewClient pageViewClient = new PageViewClient();
		webView.setWebViewClient(pageViewClient);

		TitleChromeClient titleChromeClient = new TitleChromeClient();
		webView.setWebChromeClient(titleChromeClient);

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void applySettings() {
		WebSettings s = webView.getSettings();

		// This must run before any getPreferences() call below, because those calls read the
		// preferences set here; each key that has no stored value falls back to the default
		// written beside it.
		SettingsManager.getInstance().setPreferences(
				PreferenceManager.getDefaultSharedPreferences(this));

		s.setJavaScriptEnabled(SettingsManager.getInstance().getPreferences()
				.getBoolean("BrowserEnableJavascript", true));
		s.setLoadsImagesAutomatically(SettingsManager.getInstance()
				.getPreferences().getBoolean("BrowserEnableImages", true));

		s.setUseWideViewPort(SettingsManager.getInstance().getPreferences()
				.getBoolean("BrowserUseWideViewPort", true));
		s.setLoadWithOverviewMode(SettingsManager.getInstance()
				.getPreferences()
				.getBoolean("BrowserLoadWithOverview", false));

		s.setSaveFormData(SettingsManager.getInstance().getPreferences()
				.getBoolean("BrowserEnableFormData", true));
		s.setSavePassword(SettingsManager.getInstance().getPreferences()
				.getBoolean("BrowserEnablePasswords", true));

		// The stored string must be a ZoomDensity constant name such as "MEDIUM"; otherwise
		// valueOf throws IllegalArgumentException out of onCreate. The same rule holds for
		// BrowserEnablePlugins with PluginState below.
		s.setDefaultZoom(WebSettings.ZoomDensity.valueOf(SettingsManager
				.getInstance()
				.getPreferences()
				.getString("DefaultZoomLevel",
						WebSettings.ZoomDensity.MEDIUM.toString())));
		s.setUserAgentString(SettingsManager.getInstance().getPreferences()
				.getString("BrowserUserAgent", BrowserDefaults.defaultUserAgent));

		CookieManager.getInstance().setAcceptCookie(
				SettingsManager.getInstance().getPreferences()
						.getBoolean("BrowserEnableCookies", true));

		// setPluginState exists only from API level 8, so older devices skip it.
		if (Build.VERSION.SDK_INT > 7)
			s.setPluginState(WebSettings.PluginState.valueOf(SettingsManager
					.getInstance()
					.getPreferences()
					.getString("BrowserEnablePlugins",
							WebSettings.PluginState.ON_DEMAND.toString())));

		s.setSupportZoom(true);

		// Either setProxy or clearProxy runs on each call, chosen only by this preference, which
		// defaults to false.
		if (SettingsManager.getInstance().getPreferences()
				.getBoolean("BrowserEnableProxySettings", false))
			ProxyHelper.setProxy(this);
		else
			ProxyHelper.clearProxy(this);

		{
			// These four flags are applied without checking any preference.
			s.setSupportMultipleWindows(true);
			s.setAppCacheEnabled(true);
			s.setDatabaseEnabled(true);
			s.setDomStorageEnabled(true);
		}
	}

	/**
	 * Static accessors for other classes; url is the address from the intent and does not change
	 * when the page navigates.
	 */
	public static WebView getWebView(WelvanixBrowser welvanix) {
		return welvanix.webView;
	}

	public static String getUrl(WelvanixBrowser welvanix) {
		return welvanix.url;
	}

	/**
	 * 页面跳转监听：商品链接跳转到商品详情，其他链接在本页加载
	 */
	class PageViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppUtils.showToast(WelvanixBrowser.this, "加载失败！");
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A true result means GoodInfo was started and the link is not loaded here; otherwise
			// the link loads in place and the loading dialog reopens.
			boolean tag = openGoodUrl(url);
			if (!tag) {
				view.loadUrl(url);
				AppUtils.showLoadingDialog(WelvanixBrowser.this, "正在加载...");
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

	public void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.back);
		goBackLayout = (LinearLayout) findViewById(R.id.goback);
		goForwardLayout = (LinearLayout) findViewById(R.id.goforward);
		goRefreshLayout = (LinearLayout) findViewById(R.id.gorefresh);

		layout = (RelativeLayout) findViewById(R.id.welvanix_layout);

		moreButton = (Button) findViewById(R.id.more_actions);
		moreButton.setOnClickListener(new MoreListener(this));
		// Each listener gets this activity rather than the WebView, because webView is still null
		// here and is assigned only after initViews returns.
		goRefreshLayout.setOnClickListener(new RefreshListener(this));
		goBackLayout.setOnClickListener(new GoBackListener(this));
		goForwardLayout.setOnClickListener(new GoForwardListener(this));
		backButton.setOnClickListener(new BackListener(this));
	}

	/**
	 * Each call dismisses any popup still showing, then creates a new PopupWindow and replaces the
	 * field.
	 */
	public void showMorePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.menu_more_two, null);

		Button save = (Button) contentView.findViewById(R.id.save);
		save.setVisibility(View.GONE);

		Button shareButton = (Button) contentView.findViewById(R.id.share);
		shareButton.setText("在浏览器中查看");
		shareButton.setOnClickListener(new ShareListener(this));

		Button cancel = (Button) contentView.findViewById(R.id.popup_cancel);
		cancel.setOnClickListener(new PopupCancelListener(this));

		popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		// update() after showAtLocation is what applies the animation style to the window that is
		// already showing.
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
				intent.setClass(WelvanixBrowser.this, GoodInfo.class);
				WelvanixBrowser.this.startActivity(intent);

				return true;
			} else {
				if ((url.indexOf("good_id=")) > 0) {

					int start = (url.lastIndexOf("good_id="));
					int end = url.indexOf("&", start);
					String good_id = url.substring(start + "good_id=".length(),
							end >= 0 ? end : url.length());
					Intent intent = new Intent();

					intent.putExtra("good_id", good_id);
					intent.setClass(WelvanixBrowser.this, GoodInfo.class);
					WelvanixBrowser.this.startActivity(intent);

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

}
