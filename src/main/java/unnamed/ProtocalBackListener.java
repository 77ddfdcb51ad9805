/*
 * A click handler that ends the ProtocalBrowser it was built with by calling finish, whichever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.ProtocalBrowser;

/**
 * Closes the page.
 */
public class ProtocalBackListener implements View.OnClickListener {

	final ProtocalBrowser browser;

	public ProtocalBackListener(ProtocalBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.finish();
	}
}
