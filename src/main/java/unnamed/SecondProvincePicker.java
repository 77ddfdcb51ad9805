/*
 * Applies a dialog choice from MyHouseSecond.items as the building: its name fills the building
 * view and its id becomes unitId. roomId and statusId then reset to -1, and their views are
 * cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouseSecond;

public class SecondProvincePicker implements DialogInterface.OnClickListener {

	final MyHouseSecond second;
	
	public SecondProvincePicker(MyHouseSecond second) {
		this.second = second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = second.items.get(which);
		MyHouseSecond.getBuildingView(second).setText(item.getName());
		second.unitId = item.getId();
		second.roomId = "-1";
		MyHouseSecond.getUnitView(second).setText("");
		second.statusId = "-1";
		MyHouseSecond.getRoomView(second).setText("");
		dialog.dismiss();
	}

}
