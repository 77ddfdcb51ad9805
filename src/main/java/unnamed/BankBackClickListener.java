/*
 * Click listener that finishes the supported-banks activity it was built with, so the user returns
 * to the screen beneath it.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;

public class BankBackClickListener implements View.OnClickListener {

	final PaySupportBanksActivity activity;

	public BankBackClickListener(PaySupportBanksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back to the pay screen.
		activity.finish();
	}
}
