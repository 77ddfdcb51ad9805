/*
 * Click listener that dismisses the MessageBrowser's popup window. If the popup field is null, the
 * click does nothing.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.MessageBrowser;

/**
 * Closes the page's more menu.
 */
public class MessageCancelListener implements View.OnClickListener {

	final MessageBrowser browser;

	public MessageCancelListener(MessageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
	}
}
