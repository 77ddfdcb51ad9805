package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

/**
 * Retry button after a network error: fetches the missing captcha again, or logs in again.
 */
public class LoginRetryCallback implements View.OnClickListener {
	private final LoginLanveLixActivity activity;

	public LoginRetryCallback(LoginLanveLixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!DialogUtils.isPositive(v)) {
			return;
		}
		if (LoginLanveLixActivity.getValidateCodeLayout(activity).getVisibility() == View.VISIBLE
				&& LoginLanveLixActivity.getCaptchaBitmap(activity) == null) {
			activity.onClick(activity.findViewById(ResourceIds.id.captcha_image));
		} else {
			activity.onClick(LoginLanveLixActivity.getLoginButton(activity));
		}
	}
}
