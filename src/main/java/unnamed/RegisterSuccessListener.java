/*
 * A click handler that finishes the register activity it was built with, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.RegisterActivity;

/**
 * After registering: back to the login screen.
 */
public class RegisterSuccessListener implements View.OnClickListener {
	private final RegisterActivity activity;

	public RegisterSuccessListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
