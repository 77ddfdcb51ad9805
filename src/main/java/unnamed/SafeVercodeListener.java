package unnamed;

import com.lanvelix.cyberpay.assist.ui.SafeCheckingActivity;

/**
 * Keeps the VAID of the SMS code sent ("" when the request failed), sent back with the code.
 */
public class SafeVercodeListener implements VercodeListener {
	private final SafeCheckingActivity activity;

	public SafeVercodeListener(SafeCheckingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		SafeCheckingActivity.setVaId(activity, result);
	}
}
