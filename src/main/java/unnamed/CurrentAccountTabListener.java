/*
 * Click handler for the first tab of the main pay screen: it passes true to setCardMode, which
 * selects payment by a typed card number.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class CurrentAccountTabListener implements View.OnClickListener {

	final MainPayActivity activity;

	public CurrentAccountTabListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// First tab: pay with the typed card number.
		MainPayActivity.setCardMode(activity, true);
	}

}
