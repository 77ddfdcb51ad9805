package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Goes forward one page in the browser, when it can.
 */
public class GoForwardListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public GoForwardListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		WebView webView = WelvanixBrowser.getWebView(browser);
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}
}
