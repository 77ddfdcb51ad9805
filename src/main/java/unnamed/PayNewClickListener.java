package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class PayNewClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public PayNewClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cancel leaves the page as back does; the other button keeps the form for a retry.
		if (!DialogUtils.isPositive(v)) {
			AppState.currentCard = null;
			ActivityStack.getInstance().remove(activity);
			activity.finish();
		}
	}

}
