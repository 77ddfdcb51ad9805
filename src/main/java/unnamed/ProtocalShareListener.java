package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvanix.browser.ProtocalBrowser;

/**
 * Closes the more menu and opens the page in the system browser.
 */
public class ProtocalShareListener implements View.OnClickListener {

	final ProtocalBrowser browser;

	public ProtocalShareListener(ProtocalBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.popupWindow != null) {
			browser.popupWindow.dismiss();
		}
		browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ProtocalBrowser.getUrl(browser))));
	}
}
