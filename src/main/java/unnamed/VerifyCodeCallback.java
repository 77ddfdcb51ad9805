package unnamed;

import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;

public class VerifyCodeCallback implements VercodeListener {

	final PayCreditCardsInputActivity activity;

	public VerifyCodeCallback(PayCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The SMS request's id (VAID) goes with the typed code in the payment.
		SessionManager.getInstance().setVaId(result);
	}
}
