/*
 * Applies a dialog choice from MyHouse.items to the next level down. Its id becomes roomId and its
 * name fills the unit view, while statusId resets to -1 and the room view is cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouse;

public class DistrictPicker implements DialogInterface.OnClickListener {

	final MyHouse house;
	
	public DistrictPicker(MyHouse house) {
		this.house = house;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = house.items.get(which);
		house.roomId = item.getId();
		MyHouse.getUnitView(house).setText(item.getName());
		house.statusId = "-1";
		MyHouse.getRoomView(house).setText("");
		dialog.dismiss();
	}

}
