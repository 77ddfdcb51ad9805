package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * Shared by the login screen's fields: an edited user name is sent as typed, the clear button follows
 * the name, and any edit enables the login button again (the screen checks the fields on click).
 */
public class PersonalTextWatcher implements TextWatcher {
	private final LoginPersonalBankActivity activity;

	public PersonalTextWatcher(LoginPersonalBankActivity activity) {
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
		if (!LoginPersonalBankActivity.hasResumed(activity)) {
			return;
		}
		if (s == LoginPersonalBankActivity.getUsernameInput(activity).getText()) {
			LoginPersonalBankActivity.setUsernameChanged(activity, true);
			boolean show = s.length() > 0 && LoginPersonalBankActivity.getUsernameInput(activity).hasFocus();
			LoginPersonalBankActivity.getClearButton(activity).setVisibility(show ? View.VISIBLE : View.GONE);
		}
		LoginPersonalBankActivity.getLoginButton(activity).setEnabled(true);
	}
}
