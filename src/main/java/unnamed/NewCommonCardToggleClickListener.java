/*
 * Click listener on the common-card toggle itself. It calls callToggleCommonCards, the same action
 * as tapping the frame around the toggle.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewCommonCardToggleClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewCommonCardToggleClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches saving the card as a common card.
		PayNewCardsInputActivity.callToggleCommonCards(activity);
	}

}
