package unnamed;

import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class VercodeCallback implements VercodeListener {

	final PayCommonCardsInputActivity activity;

	public VercodeCallback(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The SMS request's id (VAID) goes with the typed code in the payment.
		SessionManager.getInstance().setVaId(result);
	}
}
