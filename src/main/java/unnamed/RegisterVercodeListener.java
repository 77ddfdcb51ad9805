package unnamed;

import com.lanvelix.cyberpay.assist.ui.RegisterActivity;

/**
 * Keeps the VAID of the SMS code sent ("" when the request failed), sent back with the code.
 */
public class RegisterVercodeListener implements VercodeListener {
	private final RegisterActivity activity;

	public RegisterVercodeListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		RegisterActivity.setVaId(activity, result);
	}
}
