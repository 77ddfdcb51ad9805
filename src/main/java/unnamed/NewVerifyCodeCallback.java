package unnamed;

import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewVerifyCodeCallback implements VercodeListener {

	final PayNewCardsInputActivity activity;

	public NewVerifyCodeCallback(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The SMS request's id (VAID) goes with the typed code in the payment.
		SessionManager.getInstance().setVaId(result);
	}
}
