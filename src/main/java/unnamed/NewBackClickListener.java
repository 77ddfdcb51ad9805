/*
 * Click listener for the new-card screen's back button: it clears the current card, unregisters
 * the activity and finishes it.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewBackClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewBackClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as the back key.
		AppState.currentCard = null;
		// Unregister before finishing, so the stack does not keep the closed screen.
		ActivityStack.getInstance().remove(activity);
		activity.finish();
	}

}
