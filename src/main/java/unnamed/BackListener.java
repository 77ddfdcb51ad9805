/*
 * Finishes the browser activity given at construction whenever the view it is attached to is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.WelvanixBrowser;

/**
 * Closes the browser.
 */
public class BackListener implements View.OnClickListener {

	final WelvanixBrowser browser;

	public BackListener(WelvanixBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.finish();
	}
}
