package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

/**
 * Cancel button, confirmed: the mobile check is given up, so the user is logged out (200 opens the login).
 */
public class CancelLoginListener implements View.OnClickListener {
	private final CheckingPhoneNumberActivity activity;

	public CancelLoginListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountRequestTask.logout(activity);
	}
}
