package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Pressed look for image buttons: dimmed while a finger is on them. */
public class ButtonTouchListener implements View.OnTouchListener {

	public static final ButtonTouchListener INSTANCE = new ButtonTouchListener();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.6f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		// The click still goes to the view's own listener.
		return false;
	}
}
