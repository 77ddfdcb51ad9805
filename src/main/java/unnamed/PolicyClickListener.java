/*
 * On click, opens MessageBrowser from the AboutWelvanix activity, passing a fixed policy page
 * address in the url extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.more.AboutWelvanix;

public class PolicyClickListener implements View.OnClickListener {
	
	final AboutWelvanix welvanix;
	
	public PolicyClickListener(AboutWelvanix welvanix) {
		this.welvanix = welvanix;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
        intent.putExtra("url", "http://www.app.example/property/index.php/PropertyCommon/ploicy");
        // setClass makes the intent explicit, so MessageBrowser is the only activity it can start.
        intent.setClass(welvanix, MessageBrowser.class);
        welvanix.startActivity(intent);
	}

}
