package unnamed;

import android.webkit.WebView;

/** Runs a "javascript:..." URL in a web view (posted to the UI thread). */
public class EvalJsRunnable implements Runnable {

	private WebView webView;
	private String script;

	public EvalJsRunnable(WebView webView, String script) {
		this.webView = webView;
		this.script = script;
	}

	@Override
	public void run() {
		webView.loadUrl(script);
	}
}
