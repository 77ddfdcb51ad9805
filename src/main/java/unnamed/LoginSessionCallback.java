package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

/**
 * When the logged-in session ends, the wallet login form is emptied of its password and code.
 */
public class LoginSessionCallback implements Runnable {
	private final LoginLanveLixActivity activity;

	public LoginSessionCallback(LoginLanveLixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginLanveLixActivity.getPasswordEdit(activity).setText("");
		LoginLanveLixActivity.getValidateCodeEdit(activity).setText("");
		LoginLanveLixActivity.getLoginButton(activity).setEnabled(true);
	}
}
