package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * Fits the user name hint to the login type shown on the screen.
 */
public class PersonalResumeCallback implements Runnable {
	private final LoginPersonalBankActivity activity;

	public PersonalResumeCallback(LoginPersonalBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String type = CommonUtils.toLocalizedKey(LoginPersonalBankActivity.getLoginTypeText(activity).getText().toString());
		String hint = LoginTypeAdapter.hintFor(type);
		if (hint != null) {
			LoginPersonalBankActivity.getUsernameInput(activity).setHint(hint);
		}
	}
}
