/*
 * Records the date chosen on the booking wheel. Only when scrolling stops does formatDate turn the
 * current item index into text, which goes into dateText for the confirm listener.
 */
package unnamed;

import com.welvanix.washing.BookActivity;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class BookActivityWheelListener implements OnWheelScrollListener {

	final BookActivity activity;

	public BookActivityWheelListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.dateText = String.valueOf(activity.formatDate(wheel.getCurrentItem()));
	}

}
