package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class PayClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public PayClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Pays with the card of the current mode.
		int mode = MainPayActivity.getPayMode(activity);
		AppState.payMode = mode;
		// The common-card pages and the small-pay dialog pay with AppState.cardInfo.
		if (mode == 1) {
			AppState.cardInfo = AppState.currentCard;
		}
		MainPayActivity.refreshPayStatus(activity);
	}

}
