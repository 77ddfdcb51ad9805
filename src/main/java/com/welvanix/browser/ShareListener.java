package com.welvanix.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes the browser's menu and opens the current page in the system browser.
 */
public class ShareListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public ShareListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
		String url = WelvanixBrowser.getWebView(browser).getUrl();
		if (url == null) {
			url = WelvanixBrowser.getUrl(browser);
		}
		browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
