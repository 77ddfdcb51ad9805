package unnamed;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

/**
 * Keeps the VAID of the SMS code sent ("" when the request failed), sent back with the code.
 */
public class VercodeCompleteListener implements VercodeListener {
	private final ReplenishPhoneNumber activity;

	public VercodeCompleteListener(ReplenishPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		ReplenishPhoneNumber.setVaId(activity, result);
	}
}
