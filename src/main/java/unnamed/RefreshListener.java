/*
 * A click handler that reloads the WebView of the given WelvanixBrowser, fetched on each click
 * through its static getWebView accessor.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Reloads the browser's page.
 */
public class RefreshListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public RefreshListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		WelvanixBrowser.getWebView(browser).reload();
	}
}
