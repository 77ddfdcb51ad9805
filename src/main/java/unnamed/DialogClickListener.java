package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class DialogClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public DialogClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cancel closes the pay screen; the other button only closes the dialog (retry).
		if (!DialogUtils.isPositive(v)) {
			CommonUtils.setResultStatus("03");
			ActivityStack.getInstance().removeActivity(activity);
			MainPayActivity.closeActivityStatic(activity);
		}
	}

}
