package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * Fits the user name hint to the login type shown on the screen.
 */
public class MobileResumeCallback implements Runnable {
	private final LoginMobileBankActivity activity;

	public MobileResumeCallback(LoginMobileBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String type = CommonUtils.toLocalizedKey(LoginMobileBankActivity.getLoginTypeText(activity).getText().toString());
		String hint = LoginTypeAdapter.hintFor(type);
		if (hint != null) {
			LoginMobileBankActivity.getUsernameInput(activity).setHint(hint);
		}
	}
}
