/*
 * Click handler for the Next button of the common credit card form. It disables the button first
 * and then starts the submit through the activity's static helper, so one tap submits only once.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditNextClickListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditNextClickListener(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocks a second tap until the page resets the button.
		PayCommonCreditCardsInputActivity.getNextButton(activity).setEnabled(false);
		PayCommonCreditCardsInputActivity.submitFromListener(activity);
	}

}
