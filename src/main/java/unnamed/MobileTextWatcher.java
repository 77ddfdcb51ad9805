package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * Shared by the login screen's fields: an edited user name is sent as typed, the clear button follows
 * the name, and any edit enables the login button again (the screen checks the fields on click).
 */
public class MobileTextWatcher implements TextWatcher {
	private final LoginMobileBankActivity activity;

	public MobileTextWatcher(LoginMobileBankActivity activity) {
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
		if (!LoginMobileBankActivity.hasResumed(activity)) {
			return;
		}
		if (s == LoginMobileBankActivity.getUsernameInput(activity).getText()) {
			LoginMobileBankActivity.setUsernameChanged(activity, true);
			boolean show = s.length() > 0 && LoginMobileBankActivity.getUsernameInput(activity).hasFocus();
			LoginMobileBankActivity.getClearButton(activity).setVisibility(show ? View.VISIBLE : View.GONE);
		}
		LoginMobileBankActivity.getLoginButton(activity).setEnabled(true);
	}
}
