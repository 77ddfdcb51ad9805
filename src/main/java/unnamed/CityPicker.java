/*
 * Applies a dialog choice from MyHouse.items as the building: its name fills the building view and
 * its id becomes unitId. roomId and statusId then reset to -1, and their views are cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouse;

public class CityPicker implements DialogInterface.OnClickListener {

	final MyHouse house;
	
	public CityPicker(MyHouse house) {
		this.house = house;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's index, so items must be in the order the dialog listed them.
		AreaItem item = house.items.get(which);
		MyHouse.getBuildingView(house).setText(item.getName());
		house.unitId = item.getId();
		house.roomId = "-1";
		MyHouse.getUnitView(house).setText("");
		house.statusId = "-1";
		MyHouse.getRoomView(house).setText("");
		dialog.dismiss();
	}

}
