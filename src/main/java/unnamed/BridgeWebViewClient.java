/*
 * Keeps every navigation inside the bridge WebView and ties a progress dialog to each page load
 * through the view's CBDialogManager. Each callback checks that the manager or callback is
 * non-null before using it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.ui.CBDialogManager;
import com.lanvelix.cbframework.webview.CBJSCommonWebView;

/** Client of the JS bridge view: a progress dialog while a page loads, errors to the callback. */
public class BridgeWebViewClient extends WebViewClient {

	private CBJSCommonWebView webview;

	public BridgeWebViewClient(CBJSCommonWebView webview) {
		this.webview = webview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets this WebView load every url itself rather than handing it to
		// another app.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CBDialogManager manager = CBJSCommonWebView.getDialogManager(webview);
		if (manager != null) {
			manager.showProgress("正在加载...");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		CBDialogManager manager = CBJSCommonWebView.getDialogManager(webview);
		if (manager != null) {
			manager.dismissProgress();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Reusing onPageFinished closes the progress dialog before the error is reported to the
		// callback.
		onPageFinished(view, failingUrl);
		if (webview.callback != null) {
			webview.callback.onPageError(failingUrl, errorCode, description);
		}
	}
}
