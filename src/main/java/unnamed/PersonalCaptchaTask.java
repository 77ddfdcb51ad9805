package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

import java.util.HashMap;

/**
 * Fetches the login captcha image into the screen and posts 300; 301 when it cannot be had.
 */
public class PersonalCaptchaTask implements Runnable {
	private final LoginPersonalBankActivity activity;
	private final HashMap params;

	public PersonalCaptchaTask(LoginPersonalBankActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			LoginPersonalBankActivity.setCaptchaBitmap(activity, AccountRequestTask.fetchCaptcha(params));
			activity.handler.sendEmptyMessage(300);
		} catch (Exception e) {
			Logger.debug("captcha", "" + e);
			activity.sendMessage(301, LoginResponse.networkError());
		}
	}
}
