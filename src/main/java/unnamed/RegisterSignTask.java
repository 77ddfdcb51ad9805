package unnamed;

import com.lanvelix.cyberpay.assist.ui.RegisterActivity;

import org.json.JSONObject;

/**
 * Signs the agreement for the new user. Posts 102 either way, which only closes the waiting dialog
 * (the screen's 100 would send it again).
 */
public class RegisterSignTask extends AccountRequestTask {

	public RegisterSignTask(RegisterActivity activity, JSONObject params) {
		super(activity, SIGN_TRANS, params, 102, 102, 102);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		updateUserField(resp, "SIGNSTATE");
	}
}
