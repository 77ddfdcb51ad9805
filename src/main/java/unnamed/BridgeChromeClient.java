package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelix.cbframework.webview.CBJSCommonWebView;

/** Chrome client of the JS bridge view: alerts through its CBDialogManager, titles to the callback. */
public class BridgeChromeClient extends WebChromeClient {

	private CBJSCommonWebView webview;

	public BridgeChromeClient(CBJSCommonWebView webview) {
		this.webview = webview;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		CBJSCommonWebView.getDialogManager(webview).showAlert("提示", message);
		result.confirm();
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (webview.callback != null) {
			webview.callback.onTitleChanged(title);
		}
	}
}
