/*
 * Applies a dialog choice from MyHouseSecond.items. Its id becomes roomId and its name fills the
 * unit view, while statusId resets to -1 and the room view is cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouseSecond;

public class SecondCityPicker implements DialogInterface.OnClickListener {

	final MyHouseSecond second;
	
	public SecondCityPicker(MyHouseSecond second) {
		this.second = second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = second.items.get(which);
		second.roomId = item.getId();
		MyHouseSecond.getUnitView(second).setText(item.getName());
		second.statusId = "-1";
		MyHouseSecond.getRoomView(second).setText("");
		dialog.dismiss();
	}

}
