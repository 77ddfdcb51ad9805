package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditRetryClickListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditRetryClickListener(PayCommonCreditCardsInputActivity activity) {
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
