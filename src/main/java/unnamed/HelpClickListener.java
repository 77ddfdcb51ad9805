package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class HelpClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public HelpClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The help text under the card number lists the supported banks.
		MainPayActivity.startPage(activity, PaySupportBanksActivity.class, null, false, 0);
	}

}
