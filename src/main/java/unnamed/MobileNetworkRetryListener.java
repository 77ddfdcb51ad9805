/*
 * Positive button of the network-error dialog: it replays the tap that failed, on the captcha
 * image or on the login button.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * Retry button after a network error: fetches the missing captcha again, or logs in again.
 */
public class MobileNetworkRetryListener implements View.OnClickListener {
	private final LoginMobileBankActivity activity;

	public MobileNetworkRetryListener(LoginMobileBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any button other than the positive one does nothing here.
		if (!DialogUtils.isPositive(v)) {
			return;
		}
		// A visible captcha row without a bitmap means the captcha fetch failed, so that fetch is
		// redone. Otherwise the login is sent again.
		if (LoginMobileBankActivity.getCaptchaLayout(activity).getVisibility() == View.VISIBLE
				&& LoginMobileBankActivity.getCaptchaBitmap(activity) == null) {
			activity.onClick(activity.findViewById(ResourceIds.id.iv_login_mobilebank_captcha));
		} else {
			activity.onClick(LoginMobileBankActivity.getLoginButton(activity));
		}
	}
}
