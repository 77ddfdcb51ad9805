/*
 * Dialog button listener bound to a CBDialogManager. On click it dismisses the manager's alert
 * dialog, not the dialog passed in.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanvelix.cbframework.ui.CBDialogManager;

/** The alert's "确定" button: closes the alert. */
public class OkButtonListener implements DialogInterface.OnClickListener {

	private CBDialogManager manager;

	public OkButtonListener(CBDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CBDialogManager.getAlertDialog(manager).dismiss();
	}
}
