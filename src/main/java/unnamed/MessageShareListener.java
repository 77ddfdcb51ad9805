package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvanix.browser.MessageBrowser;

/**
 * Closes the more menu and opens the page in the system browser.
 */
public class MessageShareListener implements View.OnClickListener {

	final MessageBrowser browser;

	public MessageShareListener(MessageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
		browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MessageBrowser.getUrl(browser))));
	}
}
