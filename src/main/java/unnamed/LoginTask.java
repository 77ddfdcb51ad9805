package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

import org.json.JSONObject;

/**
 * Wallet login (transaction "login"): keeps the user's reply in AppState and the remembered name
 * in the preferences; posts 100, 101 (refused) or 201 (no connection).
 */
public class LoginTask extends AccountRequestTask {
	private final LoginLanveLixActivity screen;

	public LoginTask(LoginLanveLixActivity activity, JSONObject params) {
		super(activity, "login", params, 100, 101, 201);
		this.screen = activity;
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.userInfo;
		user.update(resp.getData());
		AppState.setUser(user);
		PreferenceStore store = PreferenceStore.getInstance();
		store.putBoolean("lanvelix_rememberUserName_flag", AppState.rememberUser);
		if (AppState.rememberUser) {
			store.putString("lanvelix_username", params.optString("LGNNAME"));
			store.putString("lanvelix_logintype", params.optString("LGNTYPE", CommonUtils.toText(LoginLanveLixActivity.getLoginType(screen))));
		} else {
			store.putString("lanvelix_username", "");
			store.putString("lanvelix_logintype", "");
		}
	}
}
