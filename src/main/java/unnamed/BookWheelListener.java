/*
 * Sets BookActivity's timeSlot when the wheel stops scrolling. It uses getTimeSlot for the wheel's
 * current item, so mid-scroll positions are ignored.
 */
package unnamed;

import com.welvanix.washing.BookActivity;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class BookWheelListener implements OnWheelScrollListener{
	final BookActivity act;
	public BookWheelListener(BookActivity ba){
		act=ba;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		act.timeSlot=act.getTimeSlot(wheel.getCurrentItem());
	}
	
}
