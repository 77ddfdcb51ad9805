package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * When the logged-in session ends, the login form is emptied of its password and code.
 */
public class PersonalSessionCallback implements Runnable {
	private final LoginPersonalBankActivity activity;

	public PersonalSessionCallback(LoginPersonalBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginPersonalBankActivity.getPasswordInput(activity).setText("");
		LoginPersonalBankActivity.getCaptchaInput(activity).setText("");
		LoginPersonalBankActivity.getLoginButton(activity).setEnabled(true);
		LoginPersonalBankActivity.getCaptchaLayout(activity).setVisibility(View.GONE);
	}
}
