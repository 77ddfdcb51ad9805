/*
 * Dismisses the dialog, then sets the new-number verify type to "1" before requesting verification
 * of the new number.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.TelChange;

public class TelChangeSetMailClickListener2 implements DialogInterface.OnClickListener {

	final TelChange change;
	
	public TelChangeSetMailClickListener2(TelChange change) {
		this.change = change;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TelChange.setNewVerifyType(change, "1");
		change.requestNewVerify();
	}

}
