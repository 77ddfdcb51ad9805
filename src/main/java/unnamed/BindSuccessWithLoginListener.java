package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

/**
 * After binding a first mobile number: on to the payment.
 */
public class BindSuccessWithLoginListener implements View.OnClickListener {
	private final CheckingPhoneNumberActivity activity;

	public BindSuccessWithLoginListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.navigateToMain(activity);
	}
}
