/*
 * Dismisses the dialog it is attached to; the stored activity is not used, and nothing else
 * happens on this choice.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.washing.ManagerActivity;

public class ManagerActivityCancelClickListener implements DialogInterface.OnClickListener {

	final ManagerActivity activity;

	public ManagerActivityCancelClickListener(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
