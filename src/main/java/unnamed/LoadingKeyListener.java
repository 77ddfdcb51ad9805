package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvanix.browser.MyBrowser;

/**
 * Back pressed while MyBrowser's loading dialog is up: closes the dialog and the page.
 */
public class LoadingKeyListener implements DialogInterface.OnKeyListener {
	final MyBrowser browser;

	public LoadingKeyListener(MyBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			browser.finish();
			return true;
		}
		return false;
	}
}
