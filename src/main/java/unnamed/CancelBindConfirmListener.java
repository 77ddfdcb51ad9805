package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

/**
 * Cancel button, confirmed: binding is given up, so the user is logged out (200 opens the login).
 */
public class CancelBindConfirmListener implements View.OnClickListener {
	private final ReplenishPhoneNumber activity;

	public CancelBindConfirmListener(ReplenishPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountRequestTask.logout(activity);
	}
}
