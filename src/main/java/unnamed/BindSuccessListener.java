package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * After binding the mobile number (checking or replenishing it): on to the payment.
 */
public class BindSuccessListener implements View.OnClickListener {
	private final Activity activity;

	public BindSuccessListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.navigateToMain(activity);
	}
}
