/*
 * Click listener for the new-card screen's submit button. It disables the button, then calls
 * callSubmitCardForm, so the button stays off until PayNewCardsInputActivity enables it.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewSubmitClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewSubmitClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocks a second tap until the page resets the button.
		PayNewCardsInputActivity.getSubmitButton(activity).setEnabled(false);
		PayNewCardsInputActivity.callSubmitCardForm(activity);
	}

}
