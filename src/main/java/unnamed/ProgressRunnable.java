package unnamed;

import android.app.ProgressDialog;

import com.lanvelix.cbframework.ui.CBDialogManager;

/** Shows the manager's progress dialog with a message (posted to the UI thread). */
public class ProgressRunnable implements Runnable {

	private CBDialogManager manager;
	private String message;

	public ProgressRunnable(CBDialogManager manager, String message) {
		this.manager = manager;
		this.message = message;
	}

	@Override
	public void run() {
		ProgressDialog dialog = CBDialogManager.getProgressDialog(manager);
		dialog.setMessage(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
