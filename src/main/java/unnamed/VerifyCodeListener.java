package unnamed;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

/**
 * Keeps the VAID of the SMS code sent ("" when the request failed), sent back with the code.
 */
public class VerifyCodeListener implements VercodeListener {
	private final CheckingPhoneNumberActivity activity;

	public VerifyCodeListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		CheckingPhoneNumberActivity.setVerifyId(activity, result);
	}
}
