package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class RetryClickListener implements View.OnClickListener {

	final PayCommonCardsInputActivity activity;

	public RetryClickListener(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cancel leaves the page as back does; the other button keeps the form for a retry.
		if (!DialogUtils.isPositive(v)) {
			AppState.cardInfo = null;
			ActivityStack.getInstance().remove(activity);
			activity.finish();
		}
	}

}
