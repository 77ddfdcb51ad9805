package unnamed;

import android.app.AlertDialog;

import com.lanvelix.cbframework.ui.CBDialogManager;

/** Shows the manager's alert with a title and message (posted to the UI thread). */
public class AlertRunnable implements Runnable {

	private CBDialogManager manager;
	private String title;
	private String message;

	public AlertRunnable(CBDialogManager manager, String title, String message) {
		this.manager = manager;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog dialog = CBDialogManager.getAlertDialog(manager);
		dialog.setTitle(title);
		dialog.setMessage(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
