/*
 * When this dialog option is chosen, sets the old-number verify type to "2" and requests
 * verification, without dismissing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.mine.TelChange;

public class TelChangeSetCallClickListener implements DialogInterface.OnClickListener {

	final TelChange change;
	
	public TelChangeSetCallClickListener(TelChange change) {
		this.change = change;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TelChange.setOldVerifyType(change, "2");
		change.requestOldVerify();
	}

}
