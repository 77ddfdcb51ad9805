package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.FindPasswordActivity;

/**
 * Checks the login name when the field loses focus; the remembered account is checked by its stored
 * name, as on submit.
 */
public class LoginNameFocusListener implements View.OnFocusChangeListener {
	private final FindPasswordActivity activity;

	public LoginNameFocusListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String name = FindPasswordActivity.getLoginNameEdit(activity).getText().toString().trim();
		if (name.length() == 0) {
			return;
		}
		PreferenceStore store = PreferenceStore.getInstance();
		String saved = CommonUtils.getSavedAccount(store.getString("lanvelix_logintype", ""),
				store.getString("lanvelix_username", ""));
		if (name.equals(saved)) {
			name = store.getString("lanvelix_username");
		}
		activity.buildQrCodeUrl(name);
	}
}
