package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

import java.util.HashMap;

/**
 * Fetches the wallet login's captcha image into the screen and posts 200; 201 when it cannot be had.
 */
public class LoginCaptchaTask implements Runnable {
	private final LoginLanveLixActivity activity;
	private final HashMap params;

	public LoginCaptchaTask(LoginLanveLixActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			LoginLanveLixActivity.setCaptchaBitmap(activity, AccountRequestTask.fetchCaptcha(params));
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			Logger.debug("captcha", "" + e);
			activity.sendMessage(201, LoginResponse.networkError());
		}
	}
}
