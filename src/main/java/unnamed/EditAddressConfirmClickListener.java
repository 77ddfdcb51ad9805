/*
 * Applies the region chosen on the address wheel. It looks up the entry at the stored selected
 * index, shows its name, stores its region and city ids, and then closes the popup.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.welvanix.washing.EditAddress;

public class EditAddressConfirmClickListener implements View.OnClickListener {

	final EditAddress address;

	public EditAddressConfirmClickListener(EditAddress address) {
		this.address = address;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		// The index read here is the one EditAddressWheelListener last stored.
		EditAddress.getRegionView(address).setText(
				EditAddress.getRegions(address)
						.get(EditAddress.getSelectedIndex(address)).getName());
		EditAddress.setRegionId(address, EditAddress.getRegions(address)
				.get(EditAddress.getSelectedIndex(address)).getRegionId());
		EditAddress.setCityId(address, EditAddress.getRegions(address)
				.get(EditAddress.getSelectedIndex(address)).getCityId());
		address.popupWindow.dismiss();
	}

}
