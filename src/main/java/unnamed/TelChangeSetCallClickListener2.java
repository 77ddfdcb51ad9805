/*
 * Dismisses the dialog, then sets the old-number verify type to "1" before requesting verification
 * of the old number.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.TelChange;

public class TelChangeSetCallClickListener2 implements DialogInterface.OnClickListener {

	final TelChange change;
	
	public TelChangeSetCallClickListener2(TelChange change) {
		this.change = change;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TelChange.setOldVerifyType(change, "1");
		change.requestOldVerify();
	}

}
