/*
 * Click handler that only dismisses the menu pop-up of PropertyRepair and has no other effect on
 * the screen.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyRepair;

public class RepairDismissListener implements View.OnClickListener {

	final PropertyRepair repair;
	public RepairDismissListener(PropertyRepair repair){
		this.repair = repair;
	}
	@Override
	public void onClick(View v) {
		repair.menuPopup.dismiss();
	}

}
