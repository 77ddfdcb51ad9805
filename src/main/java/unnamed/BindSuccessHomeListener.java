package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

/**
 * After binding a first mobile number: the user is read again, then on to the payment.
 */
public class BindSuccessHomeListener implements View.OnClickListener {
	private final ReplenishPhoneNumber activity;

	public BindSuccessHomeListener(ReplenishPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReplenishPhoneNumber.refreshUserInfo(activity);
	}
}
