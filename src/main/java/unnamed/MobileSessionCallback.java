package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * When the logged-in session ends, the login form is emptied of its password and code.
 */
public class MobileSessionCallback implements Runnable {
	private final LoginMobileBankActivity activity;

	public MobileSessionCallback(LoginMobileBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginMobileBankActivity.getPasswordInput(activity).setText("");
		LoginMobileBankActivity.getCaptchaInput(activity).setText("");
		LoginMobileBankActivity.getLoginButton(activity).setEnabled(true);
		LoginMobileBankActivity.getCaptchaLayout(activity).setVisibility(View.GONE);
	}
}
