/*
 * Menu click on PropertyRepair that opens PropertyRepairAdd for a result and then dismisses the
 * menu pop-up.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.propertyfunc.PropertyRepair;
import com.welvanix.propertyfunc.PropertyRepairAdd;

public class RepairAddClickListener implements View.OnClickListener {

	final PropertyRepair repair;
	public RepairAddClickListener(PropertyRepair repair){
		this.repair = repair;
	}
	@Override
	public void onClick(View v) {
		Intent addIntent = new Intent();
		addIntent.setClass(PropertyRepair.getActivity(repair), PropertyRepairAdd.class);
		// The request code is the value returned by getPageSize, so the result comes back tagged
		// with that same value.
		repair.startActivityForResult(addIntent, PropertyRepair.getPageSize(repair));
		repair.menuPopup.dismiss();
	}

}
