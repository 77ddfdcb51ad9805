package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

import org.json.JSONObject;

/**
 * Personal bank login (transaction "bankLogin", TRDSYSID 9999): keeps the user's reply in AppState.session and the
 * remembered login in the preferences; posts 200, 201 (refused) or 301 (no connection).
 */
public class PersonalLoginTask extends AccountRequestTask {

	public PersonalLoginTask(LoginPersonalBankActivity activity, JSONObject params) {
		super(activity, "bankLogin", params, 200, 201, 301);
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.session;
		user.update(resp.getData());
		AppState.setUser(user);
		PreferenceStore store = PreferenceStore.getInstance();
		store.putBoolean("personal_rememberUserName_flag", AppState.rememberPersonal);
		String type = params.optString("LGNTYPE");
		if (AppState.rememberPersonal && type.length() > 0) {
			store.putString("personalbank_way", LoginTypeAdapter.labelFor(type));
			store.putString("personalbank_logintype", type);
			store.putString("personalbank_username", params.optString("LGNNAME"));
		} else if (!AppState.rememberPersonal) {
			store.putString("personalbank_way", "");
			store.putString("personalbank_logintype", "");
			store.putString("personalbank_username", "");
		}
	}
}
