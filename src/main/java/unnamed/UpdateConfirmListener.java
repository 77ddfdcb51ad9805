/*
 * Closes the update prompt, then opens UpdateManager's progress dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.updata.UpdateManager;

public class UpdateConfirmListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UpdateManager.showProgressDialog();
	}
}
