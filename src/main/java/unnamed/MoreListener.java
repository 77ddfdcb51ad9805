/*
 * Click listener bound to one WelvanixBrowser; each click on its view calls that browser's
 * showMorePopup.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Opens the browser's more menu.
 */
public class MoreListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public MoreListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.showMorePopup();
	}
}
