/*
 * Click listener that keeps one MessageBrowser; any click on the view it is set on finishes that
 * activity.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.MessageBrowser;

/**
 * Closes the page.
 */
public class MessageBackListener implements View.OnClickListener {

	final MessageBrowser browser;

	public MessageBackListener(MessageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.finish();
	}
}
