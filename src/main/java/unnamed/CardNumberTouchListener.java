/*
 * On touch down, hides any soft keyboard open for the touched view's window. It returns false, so
 * the touch still reaches the view and its click handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class CardNumberTouchListener implements View.OnTouchListener {

	final MainPayActivity activity;

	public CardNumberTouchListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides whatever keyboard is up; the click that follows shows the number keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		// Not consuming the event lets the view's own focus and click behaviour run.
		return false;
	}

}
