/*
 * Dialog key listener that consumes the search and home keys by returning true, so the dialog does
 * not act on them; every other key returns false for default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvanix.more.FeedBack;

public class FeedBackKeyListener implements DialogInterface.OnKeyListener {
	final FeedBack feedBack;
	
	public FeedBackKeyListener(FeedBack feedBack) {
		this.feedBack = feedBack;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return false;
	}
}
