/*
 * Submit listener for PayCreditCardsInputActivity: it disables the button, then calls the
 * activity's static callSubmitCardForm.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;

public class SubmitClickListener implements View.OnClickListener {

	final PayCreditCardsInputActivity activity;

	public SubmitClickListener(PayCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocks a second tap until the page resets the button.
		PayCreditCardsInputActivity.getSubmitButton(activity).setEnabled(false);
		// Submitting starts only once the button is off; nothing in this listener turns it back
		// on.
		PayCreditCardsInputActivity.callSubmitCardForm(activity);
	}

}
