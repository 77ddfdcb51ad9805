package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.UsedBankCardListActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class BankSelectClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public BankSelectClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Picks another used bank card as the default card; it comes back as extra bankInfo.
		MainPayActivity.startPage(activity, UsedBankCardListActivity.class, null, true, 1001);
	}

}
