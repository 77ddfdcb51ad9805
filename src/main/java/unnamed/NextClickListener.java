package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class NextClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public NextClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as the pay button.
		int mode = MainPayActivity.getPayMode(activity);
		AppState.payMode = mode;
		// The common-card pages and the small-pay dialog pay with AppState.cardInfo.
		if (mode == 1) {
			AppState.cardInfo = AppState.currentCard;
		}
		MainPayActivity.refreshPayStatus(activity);
	}

}
