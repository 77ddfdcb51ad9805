/*
 * Records the wheel's current item index on the wash screen, but only when scrolling finishes; the
 * city select handler reads that index.
 */
package unnamed;

import com.welvanix.propertyfunc.WashActivity;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class WashWheelScrollListener implements OnWheelScrollListener{
	final WashActivity activity;
	public WashWheelScrollListener(WashActivity activity){
		this.activity = activity;
	}
	public void onScrollingStarted(WheelView view) {
		
	}
	public void onScrollingFinished(WheelView view) {
		activity.counter = view.getCurrentItem();
	}
}
