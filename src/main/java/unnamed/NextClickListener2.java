/*
 * Click listener for the common-card screen's next button. It disables the button, then calls
 * submitFromListener, so the button stays off until PayCommonCardsInputActivity enables it.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class NextClickListener2 implements View.OnClickListener {

	final PayCommonCardsInputActivity activity;

	public NextClickListener2(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocks a second tap until the page resets the button.
		PayCommonCardsInputActivity.getNextButton(activity).setEnabled(false);
		PayCommonCardsInputActivity.submitFromListener(activity);
	}

}
