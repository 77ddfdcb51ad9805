package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * The clear button beside the user name shows only while the field has focus and holds text.
 */
public class PersonalUsernameFocusListener implements View.OnFocusChangeListener {
	private final LoginPersonalBankActivity activity;

	public PersonalUsernameFocusListener(LoginPersonalBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		boolean show = hasFocus && LoginPersonalBankActivity.getUsernameInput(activity).length() > 0;
		LoginPersonalBankActivity.getClearButton(activity).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
