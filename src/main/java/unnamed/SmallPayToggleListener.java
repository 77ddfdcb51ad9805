/*
 * Click listener holding a PayCommonCardsInputActivity; each click calls its
 * toggleSmallPayFromListener, whatever view was clicked.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class SmallPayToggleListener implements View.OnClickListener {

	final PayCommonCardsInputActivity activity;

	public SmallPayToggleListener(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches small password-free pay on or off.
		PayCommonCardsInputActivity.toggleSmallPayFromListener(activity);
	}

}
