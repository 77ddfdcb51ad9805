/*
 * Keeps at most one ProgressDialog for the whole app in static fields, tied to the context that
 * created it. show and dismiss both do their work in runnables posted to the UI thread. show
 * reuses the dialog for the same context, but closes it and builds a new one for a different
 * context.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The one app-wide waiting dialog of the payment SDK. */
public class LoadingDialog {

	private static ProgressDialog dialog;
	private static Context owner;

	public static void show(Context context) {
		show(context, "请稍候...", null, false);
	}

	public static void show(Context ctx, final String message, final DialogInterface.OnCancelListener cancelListener,
			final boolean cancelable) {
		final Context context = DialogUtils.windowContext(ctx);
		UiThread.post(new Runnable() {
			public void run() {
				// Showing a dialog on a finishing activity would fail, so the request is dropped.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				// A dialog belongs to the window it was built on, so a request from another
				// context closes the old dialog first.
				if (dialog != null && owner != context) {
					close();
				}
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					owner = context;
				}
				dialog.setMessage(message);
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(cancelListener);
				// A repeat show on the same context only updates the message and the cancel
				// settings.
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	public static void dismiss() {
		UiThread.post(new Runnable() {
			public void run() {
				close();
			}
		});
	}

	private static void close() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			// The fields are cleared even when dismiss threw, so the next show starts from
			// scratch.
			dialog = null;
			owner = null;
		}
	}
}
