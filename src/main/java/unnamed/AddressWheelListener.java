/*
 * Records the region wheel's position in AddAddress once scrolling stops. AddressConfirmListener
 * later reads this index to pick the region.
 */
package unnamed;

import com.welvanix.washing.AddAddress;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class AddressWheelListener implements OnWheelScrollListener{
	final AddAddress add;
	public AddressWheelListener(AddAddress aa){
		add=aa;
	}
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		AddAddress.setIndex(add, wheel.getCurrentItem());
	}
}
