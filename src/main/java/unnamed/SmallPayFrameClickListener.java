/*
 * Click listener holding a PayCreditCardsInputActivity; a click ignores the clicked view and calls
 * the static callToggleSmallPayState with that activity.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;

public class SmallPayFrameClickListener implements View.OnClickListener {

	final PayCreditCardsInputActivity activity;

	public SmallPayFrameClickListener(PayCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches small password-free pay on or off.
		PayCreditCardsInputActivity.callToggleSmallPayState(activity);
	}

}
