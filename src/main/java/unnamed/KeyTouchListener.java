/*
 * Touch handler for the security keyboard's keys. Pressing down on a Button asks the keyboard to
 * show its preview, and lifting or cancelling dismisses the keyboard's popup when one is showing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanvelix.cbframework.securitykeyboard.SecurityKeyboardView;

/** Shows the key preview while a key is pressed; the click itself still reaches the keyboard. */
public class KeyTouchListener implements View.OnTouchListener {

	private SecurityKeyboardView keyboard;

	public KeyTouchListener(SecurityKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Only a Button gets a preview, but up or cancel closes the popup whichever view was
		// touched.
		if (action == MotionEvent.ACTION_DOWN && v instanceof Button) {
			SecurityKeyboardView.showPreviewFor(keyboard, (Button) v);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			PopupWindow popup = SecurityKeyboardView.getPopupWindow(keyboard);
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}
