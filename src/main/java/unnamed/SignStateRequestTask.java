package unnamed;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

import org.json.JSONObject;

/**
 * Signs the agreement. Posts 102 (only closes the waiting dialog) or 101 with the error.
 */
public class SignStateRequestTask extends AccountRequestTask {

	public SignStateRequestTask(ReplenishPhoneNumber activity, JSONObject params) {
		super(activity, SIGN_TRANS, params, 102, 101, 101);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		updateUserField(resp, "SIGNSTATE");
	}
}
