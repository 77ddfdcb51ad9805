package unnamed;

import com.lanvelix.cyberpay.assist.ui.SafeCheckingActivity;

import org.json.JSONObject;

/**
 * Binds (BINDSTATE "1") or only checks this device (transaction "bindDevice"). Posts 100 or 101.
 */
public class SafeBindRequestTask extends AccountRequestTask {

	public SafeBindRequestTask(SafeCheckingActivity activity, JSONObject params) {
		super(activity, "bindDevice", params, 100, 101, 101);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.userInfo;
		user.update(resp.getData());
		AppState.setUser(user);
	}
}
