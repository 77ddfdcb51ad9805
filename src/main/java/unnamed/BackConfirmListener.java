package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

/**
 * Back key, confirmed: the mobile check is given up, so the user is logged out (200 opens the login).
 */
public class BackConfirmListener implements View.OnClickListener {
	private final CheckingPhoneNumberActivity activity;

	public BackConfirmListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountRequestTask.logout(activity);
	}
}
