package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

/**
 * Shared by the wallet login's name, password and code fields: a typed name is sent as typed, and
 * any edit enables the login button again (the screen itself checks the fields on click).
 */
public class LoginTextWatcher implements TextWatcher {
	private final LoginLanveLixActivity activity;

	public LoginTextWatcher(LoginLanveLixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!LoginLanveLixActivity.isResumed(activity)) {
			return;
		}
		if (s == LoginLanveLixActivity.getLoginNameEdit(activity).getText()) {
			LoginLanveLixActivity.setNameChecked(activity, true);
		}
		LoginLanveLixActivity.getLoginButton(activity).setEnabled(true);
	}
}
