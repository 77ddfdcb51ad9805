package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.webview.CBUIWebview;

/** Keeps links in the remote page view and reports load errors to its callback. */
public class UiWebViewClient extends WebViewClient {

	private CBUIWebview webview;

	public UiWebViewClient(CBUIWebview webview) {
		this.webview = webview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (webview.callback != null) {
			webview.callback.onPageError(failingUrl, errorCode, description);
		}
	}
}
