/*
 * Every public entry point goes through one private show method, which posts the dialog build to
 * the UI thread with a fixed title and no cancel by back. Buttons get null handlers when the
 * dialog is built and are bound after show(). The listener therefore runs only after dismissal,
 * and a single View.OnClickListener can serve both buttons.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Modal message dialogs of the payment SDK. A button closes the dialog, then calls the listener
 * with the clicked Button (isPositive(v) tells OK/retry from cancel). A null listener just closes.
 */
public class DialogUtils {

	/**
	 * android.R.id.button1 is the id AlertDialog gives its positive button. This returns true only
	 * for OK or retry, and false for a null view or the negative button.
	 */
	public static boolean isPositive(View v) {
		return v != null && v.getId() == android.R.id.button1;
	}

	/** One-button dialog; every single-button name below calls this. */
	public static void showMessage(Context ctx, String msg, View.OnClickListener listener) {
		// A null cancel leaves the dialog with the OK button only.
		show(ctx, "确定", null, msg, listener);
	}

	public static void showMessage(Context ctx, String msg) {
		showMessage(ctx, msg, null);
	}

	public static void showTip(Context ctx, String msg) {
		showMessage(ctx, msg, null);
	}

	public static void showAlert(Context ctx, String msg) {
		showMessage(ctx, msg, null);
	}

	public static void showError(Context ctx, String msg) {
		showMessage(ctx, msg, null);
	}

	public static void showHint(Context ctx, String msg) {
		showMessage(ctx, msg, null);
	}

	public static void showMessageDialog(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showErrorDialog(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showNoticeDialog(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showDialog(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showErrorLimitDialog(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showMessageWithAction(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showAlertWithCallback(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	public static void showMessageWithListener(Context ctx, String msg, View.OnClickListener listener) {
		showMessage(ctx, msg, listener);
	}

	/** Retry dialog: "重试" and "取消", both calling the listener. */
	public static void showRetryDialog(Context ctx, String msg, View.OnClickListener listener) {
		show(ctx, "重试", "取消", msg, listener);
	}

	/** Two-button dialog; the named two-button variants call this. */
	public static void showRetryDialog(Context ctx, String ok, String cancel, String msg, View.OnClickListener listener) {
		show(ctx, ok, cancel, msg, listener);
	}

	public static void showChoiceDialog(Context ctx, String ok, String cancel, String msg, View.OnClickListener listener) {
		show(ctx, ok, cancel, msg, listener);
	}

	public static void showConfirmDialog(Context ctx, String ok, String cancel, String msg, View.OnClickListener listener) {
		show(ctx, ok, cancel, msg, listener);
	}

	/** Confirm dialog: "确定" calls the listener, "取消" only closes. */
	public static void showConfirmDialog(Context ctx, String msg, View.OnClickListener listener) {
		show(ctx, "确定", "取消", msg, listener, false);
	}

	public static void showConfirm(Context ctx, String msg, View.OnClickListener listener) {
		showConfirmDialog(ctx, msg, listener);
	}

	private static void show(Context ctx, String ok, String cancel, String msg, View.OnClickListener listener) {
		show(ctx, ok, cancel, msg, listener, true);
	}

	/** A tab's child activity shows dialogs through its parent's window. */
	static Context windowContext(Context ctx) {
		// getParent is non-null only for an activity embedded in another one, such as a tab child.
		// Any other context is returned as it is.
		if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
			return ((Activity) ctx).getParent();
		}
		return ctx;
	}

	private static void show(Context context, final String ok, final String cancel, final String msg,
			final View.OnClickListener listener, final boolean cancelCalls) {
		final Context ctx = windowContext(context);
		// The dialog is built and shown inside the posted runnable, not during the caller's call.
		UiThread.post(new Runnable() {
			public void run() {
				// This is checked when the runnable runs rather than when it is posted, because
				// the activity may start finishing in between.
				if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
					return;
				}
				// setCancelable(false) turns off the back key and outside taps, so a button is the
				// only way out and every exit goes through bind.
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("提示").setMessage(msg).setCancelable(false);
				// Passing null creates the button without a handler of its own, and bind attaches
				// the real one once the dialog is shown.
				builder.setPositiveButton(ok, null);
				if (cancel != null) {
					builder.setNegativeButton(cancel, null);
				}
				AlertDialog dialog = builder.create();
				dialog.show();
				// The buttons exist once shown; they close the dialog and then call the listener.
				bind(dialog, AlertDialog.BUTTON_POSITIVE, listener);
				// With cancelCalls true, the caller's listener also serves the negative button and
				// must call isPositive to tell the two buttons apart.
				bind(dialog, AlertDialog.BUTTON_NEGATIVE, cancelCalls ? listener : null);
			}
		});
	}

	private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
		View button = dialog.getButton(which);
		// Skips binding when the dialog does not provide a button for this id.
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the listener runs, so a listener that finishes the
				// activity or opens another dialog does so with this one already gone.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
