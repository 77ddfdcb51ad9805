package unnamed;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

import java.util.HashMap;

/**
 * Fetches the login captcha image into the screen and posts 400; 401 when it cannot be had.
 */
public class MobileCaptchaTask implements Runnable {
	private final LoginMobileBankActivity activity;
	private final HashMap params;

	public MobileCaptchaTask(LoginMobileBankActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			LoginMobileBankActivity.setCaptchaBitmap(activity, AccountRequestTask.fetchCaptcha(params));
			activity.handler.sendEmptyMessage(400);
		} catch (Exception e) {
			Logger.debug("captcha", "" + e);
			activity.sendMessage(401, LoginResponse.networkError());
		}
	}
}
