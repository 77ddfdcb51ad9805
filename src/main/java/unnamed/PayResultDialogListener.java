/*
 * Click listener for the dialog shown when the order query fails. It removes MainPayActivity from
 * ActivityStack, then closes it through closeActivityStatic.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class PayResultDialogListener implements View.OnClickListener {

	final MainPayActivity activity;

	public PayResultDialogListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The order query failed: close.
		ActivityStack.getInstance().removeActivity(activity);
		MainPayActivity.closeActivityStatic(activity);
	}

}
