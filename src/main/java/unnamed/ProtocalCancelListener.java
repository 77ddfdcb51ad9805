/*
 * A click handler that closes the browser's popupWindow when one exists.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.ProtocalBrowser;

/**
 * Closes the page's more menu.
 */
public class ProtocalCancelListener implements View.OnClickListener {

	final ProtocalBrowser browser;

	public ProtocalCancelListener(ProtocalBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		// With a null popup the click does nothing, so pressing before the menu exists is
		// harmless.
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
	}
}
