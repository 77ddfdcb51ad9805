/*
 * Keeps EditAddress's selected region index in step with its wheel, writing the current item only
 * when scrolling finishes; the confirm listener then reads that index.
 */
package unnamed;

import com.welvanix.washing.EditAddress;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class EditAddressWheelListener implements OnWheelScrollListener {

	final EditAddress address;

	public EditAddressWheelListener(EditAddress address) {
		this.address = address;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		EditAddress.setSelectedIndex(address, wheel.getCurrentItem());
	}

}
