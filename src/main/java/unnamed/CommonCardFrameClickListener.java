/*
 * Hands a click on its view to PayCreditCardsInputActivity.callToggleCommonCards.
 * CommonCardToggleClickListener calls the same method, so both views drive the same common-card
 * switch.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;

public class CommonCardFrameClickListener implements View.OnClickListener {

	final PayCreditCardsInputActivity activity;

	public CommonCardFrameClickListener(PayCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches saving the card as a common card.
		PayCreditCardsInputActivity.callToggleCommonCards(activity);
	}

}
