package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

import org.json.JSONObject;

/**
 * Mobile bank login (transaction "bankLogin", TRDSYSID 9998): keeps the user's reply in AppState.session and the
 * remembered login in the preferences; posts 300, 301 (refused) or 401 (no connection).
 */
public class MobileLoginTask extends AccountRequestTask {

	public MobileLoginTask(LoginMobileBankActivity activity, JSONObject params) {
		super(activity, "bankLogin", params, 300, 301, 401);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.session;
		user.update(resp.getData());
		AppState.setUser(user);
		PreferenceStore store = PreferenceStore.getInstance();
		store.putBoolean("mobile_rememberUserName_flag", AppState.rememberMobile);
		String type = params.optString("LGNTYPE");
		if (AppState.rememberMobile && type.length() > 0) {
			store.putString("mobilebank_way", LoginTypeAdapter.labelFor(type));
			store.putString("mobilebank_logintype", type);
			store.putString("mobilebank_username", params.optString("LGNNAME"));
		} else if (!AppState.rememberMobile) {
			store.putString("mobilebank_way", "");
			store.putString("mobilebank_logintype", "");
			store.putString("mobilebank_username", "");
		}
	}
}
