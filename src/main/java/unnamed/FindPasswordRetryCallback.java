package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.FindPasswordActivity;

/**
 * Retry button after a network error: fetches the missing captcha again, or submits again.
 */
public class FindPasswordRetryCallback implements View.OnClickListener {
	private final FindPasswordActivity activity;

	public FindPasswordRetryCallback(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!DialogUtils.isPositive(v)) {
			return;
		}
		if (FindPasswordActivity.getCaptchaBitmap(activity) == null) {
			activity.onClick(activity.findViewById(ResourceIds.id.find_captcha_image));
		} else {
			activity.onClick(FindPasswordActivity.getSubmitButton(activity));
		}
	}
}
