/*
 * Back button of the common-card list: closes the screen without setting a result, so the caller
 * gets no card.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;

public class PersonBackClickListener implements View.OnClickListener {

	final PayPersonBankCardsActivity activity;

	public PersonBackClickListener(PayPersonBankCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back without choosing a card.
		activity.finish();
	}
}
