package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class HeaderClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public HeaderClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows or hides the limit rows under the order header.
		MainPayActivity.setProcessing(activity, !MainPayActivity.isProcessing(activity));
		MainPayActivity.refreshTableRows(activity);
	}

}
