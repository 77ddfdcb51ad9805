/*
 * Closes the address screen's region popup without applying the wheel's selected index to the
 * region fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.welvanix.washing.EditAddress;

public class EditAddressCancelClickListener implements View.OnClickListener {

	final EditAddress address;

	public EditAddressCancelClickListener(EditAddress address) {
		this.address = address;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		address.popupWindow.dismiss();
	}

}
