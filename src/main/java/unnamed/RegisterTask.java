package unnamed;

import com.lanvelix.cyberpay.assist.ui.RegisterActivity;

import org.json.JSONObject;

/**
 * Registers the user (transaction "register"); the reply's user goes into AppState. Posts 100 or 101.
 */
public class RegisterTask extends AccountRequestTask {

	public RegisterTask(RegisterActivity activity, JSONObject params) {
		super(activity, "register", params, 100, 101, 101);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.userInfo;
		user.update(resp.getData());
		AppState.setUser(user);
	}
}
