/*
 * Click listener on the frame around the small-pay option. It calls the same toggle as
 * NewSmallPayToggleClickListener, so both views act alike.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewSmallPayFrameClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewSmallPayFrameClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches small password-free pay on or off.
		PayNewCardsInputActivity.callToggleSmallPayState(activity);
	}

}
