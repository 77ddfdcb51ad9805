/*
 * WebView that loads pages under a fixed root with JavaScript and DOM storage on, and can expose a
 * bridge object to scripts. loadPage stores the parameters and builds the address. The client
 * injects the parameters when a load finishes and reports load errors to callback. goBack falls
 * back to callback.popPage when there is no history.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.webview.CBBaseWebview;

import org.json.JSONObject;

/**
 * A local HTML page under a root path. The page's parameters are handed to it once it has loaded
 * as window.pageParam (and to onPageParam(param) when the page defines it).
 */
public class PageWebview extends CBBaseWebview {

	private String rootPath;
	private JSONObject pageParam;

	public PageWebview(Context context, String rootPath, String encoding, Object jsBridge) {
		super(context);
		// A null root becomes empty, so loadPage then builds an address that starts with a slash.
		this.rootPath = rootPath == null ? "" : rootPath;
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName(encoding);
		if (jsBridge != null) {
			addJavascriptInterface(jsBridge, "WebViewJavascriptBridge");
		}
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (pageParam != null) {
					// This runs for every load that finishes while pageParam is set, not only the
					// first one.
					execJs("window.pageParam=" + pageParam + ";if(typeof onPageParam=='function'){onPageParam(window.pageParam);}");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (callback != null) {
					callback.onPageError(failingUrl, errorCode, description);
				}
			}
		});
	}

	/** Loads rootPath/path with its parameters. */
	public void loadPage(String path, JSONObject param) {
		pageParam = param;
		String root = rootPath.endsWith("/") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
		loadUrl(root + "/" + (path.startsWith("/") ? path.substring(1) : path));
	}

	public void execJs(String script) {
		// Posting queues the script on the view's thread, whatever thread calls execJs.
		post(new EvalJsRunnable(this, "javascript:" + script));
	}

	@Override
	public void goBack() {
		if (canGoBack()) {
			super.goBack();
		} else if (callback != null) {
			callback.popPage();
		}
	}
}
