/*
 * Hosts a WebView with JavaScript enabled and exposes a JsObject to the pages it loads. webView
 * stays null until onCreate has inflated the layout, so LoadUrl must only be called after
 * onCreate.
 */
package com.welvanix.androidJS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvanix.gold.R;

public class JsActivity extends Activity {

	public WebView webView = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.js_main);
		webView = (WebView) findViewById(R.id.webview_1);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);

		// The setter exists only from Jelly Bean on, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// 屏蔽网页的控制台消息
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Returning true marks each message as handled, so the WebView does not log it
				// itself.
				return true;
			}
		});
	}

	public void LoadUrl(String url, String code) {
		webView.addJavascriptInterface(new JsObject(), code);
		webView.loadUrl(url);
	}
}
