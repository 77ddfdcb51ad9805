/*
 * Applies a dialog choice from MyHouse.items by storing its id as parentId and showing its name in
 * the room view.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouse;

public class TypePicker implements DialogInterface.OnClickListener {

	final MyHouse house;
	
	public TypePicker(MyHouse house) {
		this.house = house;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = house.items.get(which);
		// HouseResultHandler routes the next reply based on this parentId.
		house.parentId = item.getId();
		MyHouse.getRoomView(house).setText(item.getName());
		dialog.dismiss();
	}

}
