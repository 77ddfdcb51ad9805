/*
 * A click handler that switches MainPayActivity out of card mode by passing false to its static
 * setCardMode, whichever view was clicked.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class SecondAccountTabListener implements View.OnClickListener {

	final MainPayActivity activity;

	public SecondAccountTabListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Second tab: pay with the default bank card.
		MainPayActivity.setCardMode(activity, false);
	}

}
