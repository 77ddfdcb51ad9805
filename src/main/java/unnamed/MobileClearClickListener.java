/*
 * Click handler for the login screen's clear button: it empties and focuses the user name field
 * and hides the button.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * Clears the user name; what is typed next is sent as typed.
 */
public class MobileClearClickListener implements View.OnClickListener {
	private final LoginMobileBankActivity activity;

	public MobileClearClickListener(LoginMobileBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginMobileBankActivity.getUsernameInput(activity).setText("");
		LoginMobileBankActivity.setUsernameChanged(activity, true);
		LoginMobileBankActivity.getUsernameInput(activity).requestFocus();
		// The field is empty now. MobileTextWatcher shows the button again once text is typed
		// while the field has focus.
		LoginMobileBankActivity.getClearButton(activity).setVisibility(View.GONE);
	}
}
