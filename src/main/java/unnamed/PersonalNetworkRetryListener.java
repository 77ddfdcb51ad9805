/*
 * Positive button of the network-error dialog: repeats the failed request by replaying a click on
 * the login screen.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * Retry button after a network error: fetches the missing captcha again, or logs in again.
 */
public class PersonalNetworkRetryListener implements View.OnClickListener {
	private final LoginPersonalBankActivity activity;

	public PersonalNetworkRetryListener(LoginPersonalBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Other dialog buttons do nothing.
		if (!DialogUtils.isPositive(v)) {
			return;
		}
		// A visible captcha area without an image means the captcha fetch failed, so the captcha
		// view is clicked to fetch it again. Otherwise the login button is clicked.
		if (LoginPersonalBankActivity.getCaptchaLayout(activity).getVisibility() == View.VISIBLE
				&& LoginPersonalBankActivity.getCaptchaBitmap(activity) == null) {
			activity.onClick(activity.findViewById(ResourceIds.id.iv_login_personalbank_captcha));
		} else {
			activity.onClick(LoginPersonalBankActivity.getLoginButton(activity));
		}
	}
}
