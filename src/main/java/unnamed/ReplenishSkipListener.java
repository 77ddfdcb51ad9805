package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.ReplenishDataActivity;

/**
 * Skips the profile data: leaves the page (on to the payment once logged in).
 */
public class ReplenishSkipListener implements View.OnClickListener {
	private final ReplenishDataActivity activity;

	public ReplenishSkipListener(ReplenishDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.closeActivity(activity);
	}
}
