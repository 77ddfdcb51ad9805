/*
 * A WebChromeClient that reuses one AlertDialog for every page alert and forwards title changes
 * only when the web view has a callback set.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelix.cbframework.webview.CBBaseWebview;

/** Shows a page's alert() in the given dialog and reports page titles to the web view's callback. */
public class DialogChromeClient extends WebChromeClient {

	private CBBaseWebview webview;
	private AlertDialog dialog;

	public DialogChromeClient(CBBaseWebview webview, AlertDialog dialog) {
		this.webview = webview;
		this.dialog = dialog;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The same dialog object is reused, so each alert replaces the previous message and the
		// previous OK handler.
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				result.confirm();
			}
		});
		dialog.show();
		// Returning true tells the WebView that this client handles the alert. The page script
		// stays blocked until confirm() is called from the OK button.
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (webview.callback != null) {
			webview.callback.onTitleChanged(title);
		}
	}
}
