/*
 * Handles a tap on the common-card list. The activity records and applies the tapped position,
 * then the card it yields goes back to the caller in extra bankInfo with RESULT_OK, and the screen
 * closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;

public class PersonCardItemClickListener implements AdapterView.OnItemClickListener {

	final PayPersonBankCardsActivity activity;

	public PersonCardItemClickListener(PayPersonBankCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the chosen card back to the pay screen (request 1001, extra bankInfo).
		PayPersonBankCardsActivity.setSelectedIndex(activity, position);
		PayPersonBankCardsActivity.callSelectCard(activity, position);
		BankCard card = PayPersonBankCardsActivity.getSelectedCard(activity);
		// When the activity yields no card for the position, the screen stays open and no result
		// is set.
		if (card != null) {
			Intent data = new Intent();
			data.putExtra("bankInfo", card);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
}
