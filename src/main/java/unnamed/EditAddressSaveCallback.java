/*
 * Passes the server's reply to parseRegions and then hides the loading dialog, so the dialog
 * closes after parsing returns.
 */
package unnamed;

import com.welvanix.washing.EditAddress;

public class EditAddressSaveCallback implements ResultCallback {

	final EditAddress address;

	public EditAddressSaveCallback(EditAddress address) {
		this.address = address;
	}

	@Override
	public void callback(String result) {
		address.parseRegions(result);
		AppUtils.dismissLoadingDialog();
	}

}
