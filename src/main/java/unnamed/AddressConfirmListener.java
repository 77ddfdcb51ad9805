/*
 * Applies the wheel's current pick when clicked. It looks up the region at the AddAddress index,
 * which AddressWheelListener sets, shows its name in the region view, and stores its region and
 * city ids. Only then does it dismiss the popup.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.welvanix.washing.AddAddress;

public class AddressConfirmListener implements View.OnClickListener{
	final AddAddress add;
	public AddressConfirmListener(AddAddress aa){
		add=aa;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		AddAddress.getRegionView(add).setText(
				AddAddress.getRegions(add).get(AddAddress.getIndex(add)).getName());
		AddAddress.setRegionId(add, AddAddress.getRegions(add).get(AddAddress.getIndex(add)).getRegionId());
		AddAddress.setCityId(add, AddAddress.getRegions(add).get(AddAddress.getIndex(add)).getCityId());
		
		add.popupWindow.dismiss();
	}
}
