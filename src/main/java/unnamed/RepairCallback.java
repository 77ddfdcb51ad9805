/*
 * Handles a repair-list reply by closing the loading dialog and passing the text to parseRepairs,
 * and reports a JSONException if parsing fails.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyRepair;

import org.json.JSONException;

public class RepairCallback implements ResultCallback {

	final PropertyRepair repair;
	public RepairCallback(PropertyRepair repair){
		this.repair = repair;
	}
	
	@Override
	public void callback(String result) {
		try {
			// Dismissing first means the dialog closes even when parsing throws.
			AppUtils.dismissLoadingDialog();
			repair.parseRepairs(result);
		} catch (JSONException e) {
			AppUtils.reportException(repair, e);
		}
		
	}

}
