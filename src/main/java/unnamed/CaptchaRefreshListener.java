package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

/**
 * The refresh button beside the captcha: asks for a new image, as tapping the image does.
 */
public class CaptchaRefreshListener implements View.OnClickListener {
	private final LoginLanveLixActivity activity;

	public CaptchaRefreshListener(LoginLanveLixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.findViewById(ResourceIds.id.captcha_image));
	}
}
