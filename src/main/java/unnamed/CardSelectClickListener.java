package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class CardSelectClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public CardSelectClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Picks another of the user's cards; the choice comes back as extra bankInfo.
		MainPayActivity.startPage(activity, PayPersonBankCardsActivity.class, null, true, 1001);
	}

}
