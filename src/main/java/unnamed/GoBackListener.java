package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Goes back one page in the browser, when it can.
 */
public class GoBackListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public GoBackListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		WebView webView = WelvanixBrowser.getWebView(browser);
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
}
