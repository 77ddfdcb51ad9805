package unnamed;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

import org.json.JSONObject;

/**
 * Signs the agreement. Posts 302 (only closes the waiting dialog) or 301 with the error.
 */
public class SignAgreementTask extends AccountRequestTask {

	public SignAgreementTask(CheckingPhoneNumberActivity activity, JSONObject params) {
		super(activity, SIGN_TRANS, params, 302, 301, 301);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		updateUserField(resp, "SIGNSTATE");
	}
}
