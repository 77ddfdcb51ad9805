package unnamed;

import android.app.ProgressDialog;

import com.lanvelix.cbframework.ui.CBDialogManager;

/** Closes the manager's progress dialog (posted to the UI thread). */
public class DismissRunnable implements Runnable {

	private CBDialogManager manager;

	public DismissRunnable(CBDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ProgressDialog dialog = CBDialogManager.getProgressDialog(manager);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
