/*
 * When this dialog option is chosen, sets the new-number verify type to "2" and requests
 * new-number verification, leaving the dialog open.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.TelChange;

public class TelChangeSetMailClickListener implements DialogInterface.OnClickListener {

	final TelChange change;
	
	public TelChangeSetMailClickListener(TelChange change) {
		this.change = change;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TelChange.setNewVerifyType(change, "2");
		change.requestNewVerify();
	}

}
