/*
 * Applies a dialog choice from MyHouse.items as the plot: its name fills the house text and its id
 * becomes plotId. unitId, roomId and statusId then reset to -1, and their views are cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouse;

public class ProvincePicker implements DialogInterface.OnClickListener {

	final MyHouse house;
	
	public ProvincePicker(MyHouse house) {
		this.house = house;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = house.items.get(which);
		MyHouse.getHouseText(house).setText(item.getName());
		house.plotId = item.getId();
		house.unitId = "-1";
		MyHouse.getBuildingView(house).setText("");
		house.roomId = "-1";
		MyHouse.getUnitView(house).setText("");
		house.statusId = "-1";
		MyHouse.getRoomView(house).setText("");
		dialog.dismiss();
	}

}
