package unnamed;

import org.json.JSONArray;

/**
 * Reads a refused login: the server answers CAPTCHA (the captcha switches of the wallet, personal
 * bank and mobile bank logins) when a captcha is asked for from now on. The switches are kept with
 * the init settings, which the screens read through CommonUtils.getSavedValue.
 */
public class LoginResponseChecker {

	/** True when the refused login asks for a captcha with the next try. */
	public static boolean shouldRetry(LoginResponse resp) {
		if (resp == null || resp.isSuccess()) {
			return false;
		}
		JSONArray flags = resp.getData().optJSONArray("CAPTCHA");
		if (flags == null) {
			return false;
		}
		try {
			AppEnvironment.getInstance().getConfig().put("CAPTCHA", flags);
		} catch (Exception e) {
			Logger.debug("LoginResponseChecker", "" + e);
		}
		return true;
	}

	/** Same as shouldRetry (the bank logins' name). */
	public static boolean isSuccess(LoginResponse resp) {
		return shouldRetry(resp);
	}
}
