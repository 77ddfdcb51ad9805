/*
 * A second click handler for small password-free payment. It calls the same static toggle as
 * CreditSmallPayClickListener, so tapping either view has the same effect.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditSmallPayToggleListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditSmallPayToggleListener(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches small password-free pay on or off.
		PayCommonCreditCardsInputActivity.toggleSmallPayFromListener(activity);
	}

}
