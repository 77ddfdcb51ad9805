/*
 * Click listener on the frame around the common-card option. It calls the same toggle as
 * NewCommonCardToggleClickListener, so both views act alike.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewCommonCardFrameClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewCommonCardFrameClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches saving the card as a common card.
		PayNewCardsInputActivity.callToggleCommonCards(activity);
	}

}
