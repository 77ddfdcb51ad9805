/*
 * Holds the arguments of one secure-field binding so it can run later and pass them unchanged to
 * the activity's progressDialog.verifyInput. progressDialog is read only when run is called, so it
 * must exist by then.
 */
package unnamed;

import android.widget.EditText;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;

/** A secure-field binding deferred until the SDK init is done. */
public class PendingEditTask implements Runnable {

	private final BaseActivity activity;
	private final EditText field;
	private final int minLength;
	private final int maxLength;
	private final boolean fullKeyboard;
	private final boolean isPassword;

	public PendingEditTask(BaseActivity activity, EditText field, int minLength, int maxLength, boolean fullKeyboard,
			boolean isPassword) {
		this.activity = activity;
		this.field = field;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.fullKeyboard = fullKeyboard;
		this.isPassword = isPassword;
	}

	@Override
	public void run() {
		activity.progressDialog.verifyInput(field, minLength, maxLength, fullKeyboard, isPassword);
	}
}
