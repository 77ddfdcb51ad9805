/*
 * Applies a dialog choice from MyHouseSecond.items by storing its id as parentId and showing its
 * name in the room view.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.MyHouseSecond;

public class SecondTypePicker implements DialogInterface.OnClickListener {

	final MyHouseSecond second;
	
	public SecondTypePicker(MyHouseSecond second) {
		this.second = second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AreaItem item = second.items.get(which);
		// SecondResultHandler reads this same parentId field when it routes the next reply.
		second.parentId = item.getId();
		MyHouseSecond.getRoomView(second).setText(item.getName());
		dialog.dismiss();
	}

}
