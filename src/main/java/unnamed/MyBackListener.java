/*
 * Click listener that keeps one MyBrowser activity; any click on its view calls finish on that
 * activity.
 */
package unnamed;

import android.view.View;

import com.welvanix.browser.MyBrowser;

/**
 * MyBrowser's back button: closes the page.
 */
public class MyBackListener implements View.OnClickListener {
	final MyBrowser browser;

	public MyBackListener(MyBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.finish();
	}
}
