/*
 * Cancel action of the browser's more menu: dismisses popupWindow when one exists, otherwise the
 * click does nothing.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Closes the browser's more menu.
 */
public class PopupCancelListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public PopupCancelListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
	}
}
