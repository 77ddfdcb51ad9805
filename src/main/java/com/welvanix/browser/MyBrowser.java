/*
 * Opens the "url" intent extra in a WebView with JavaScript on, and shows the "text" extra as a
 * fixed header title. A custom-layout loading dialog appears right after the first load starts,
 * and LoadingViewClient dismisses it when a page finishes or fails to load. LoadingKeyListener
 * receives the dialog's key presses.
 */
package com.welvanix.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.AppUtils;
import unnamed.MyBackListener;
import unnamed.LoadingKeyListener;

public class MyBrowser extends Activity {
	private WebView webView = null;
	private Button backButton = null;
	private TextView titleText = null;

	AlertDialog dialog;
	private ProgressDialog progressDialog;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new MyBackListener(this));

		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		String text = getIntent().getStringExtra("text");
		// The header keeps this intent text; no WebChromeClient is set, so page titles never
		// replace it.
		titleText.setText(text);
		webView.loadUrl(url);

		showLoadingDialog(this, R.layout.loading_process_dialog_icon);

		LoadingViewClient pageViewClient = new LoadingViewClient();
		webView.setWebViewClient(pageViewClient);

	}

	/**
	 * show() comes before setContentView because AlertDialog builds its own layout when first
	 * shown, which would replace content set earlier.
	 */
	public void showLoadingDialog(Context context, int layoutId) {
		LoadingKeyListener listener = new LoadingKeyListener(MyBrowser.this);
		loadingDialog = new AlertDialog.Builder(context).create();
		loadingDialog.setOnKeyListener(listener);
		loadingDialog.show();
		loadingDialog.setContentView(layoutId);
	}

	class LoadingViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppUtils.showToast(MyBrowser.this, "加载失败！");
			// loadingDialog is assigned in onCreate before this client is attached, so it is
			// non-null here; dismissing a dialog that is no longer showing does nothing.
			loadingDialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in the same WebView but, unlike the first load, shows no loading
			// dialog.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingDialog.dismiss();
		}
	}

}
