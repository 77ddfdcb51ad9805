package unnamed;

import com.lanvelix.cyberpay.assist.ui.FindPasswordActivity;

import java.util.HashMap;

/**
 * Fetches the find-password captcha image into the screen and posts 200; 201 when it cannot be had.
 */
public class FindPasswordCaptchaTask implements Runnable {
	private final FindPasswordActivity activity;
	private final HashMap params;

	public FindPasswordCaptchaTask(FindPasswordActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			FindPasswordActivity.setCaptchaBitmap(activity, AccountRequestTask.fetchCaptcha(params));
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			Logger.debug("captcha", "" + e);
			activity.sendMessage(201, LoginResponse.networkError());
		}
	}
}
