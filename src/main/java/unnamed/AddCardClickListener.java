package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class AddCardClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public AddCardClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Adds a new card: switch to card number entry.
		// Records the current mode so back returns to it, then shows card number entry.
		MainPayActivity.getHistoryStack(activity).add(String.valueOf(MainPayActivity.getPayMode(activity)));
		MainPayActivity.setPayModeOf(activity, 2);
		MainPayActivity.refreshLayout(activity, true);
	}

}
