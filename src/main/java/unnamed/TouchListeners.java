package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/** Shared touch listeners of the security keyboard. */
public class TouchListeners {

	/** Dims a function key's background while it is pressed. */
	public static final View.OnTouchListener functionKey = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable bg = v.getBackground() == null ? null : v.getBackground().mutate();
			if (bg != null) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					bg.setAlpha(150);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					bg.setAlpha(255);
				}
			}
			return false;
		}
	};
}
