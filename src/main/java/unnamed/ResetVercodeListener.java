package unnamed;

import com.lanvelix.cyberpay.assist.ui.ResetPasswrodActivity;

/**
 * Keeps the VAID of the SMS code sent ("" when the request failed), sent back with the code.
 */
public class ResetVercodeListener implements VercodeListener {
	private final ResetPasswrodActivity activity;

	public ResetVercodeListener(ResetPasswrodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		ResetPasswrodActivity.setVaId(activity, result);
	}
}
