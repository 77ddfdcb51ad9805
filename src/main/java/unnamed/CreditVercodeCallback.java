package unnamed;

import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditVercodeCallback implements VercodeListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditVercodeCallback(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The SMS request's id (VAID) goes with the typed code in the payment.
		SessionManager.getInstance().setVaId(result);
	}
}
