/*
 * Consumes Home and search key events on a dialog by returning true. Every other key returns
 * false, so it is handled normally.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 屏蔽 Home 键和搜索键
class BackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
