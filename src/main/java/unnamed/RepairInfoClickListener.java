/*
 * Click handler that asks PropertyRepairInfo to mark the repair as done through its markRepairDone
 * method.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyRepairInfo;

public class RepairInfoClickListener implements View.OnClickListener {

	final PropertyRepairInfo info;
	public RepairInfoClickListener(PropertyRepairInfo info){
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		info.markRepairDone();
	}

}
