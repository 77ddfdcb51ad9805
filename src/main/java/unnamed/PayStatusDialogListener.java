/*
 * Click listener for the dialog shown when the order's state does not allow payment. It
 * unregisters MainPayActivity from ActivityStack, then closes it through closeActivityStatic.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class PayStatusDialogListener implements View.OnClickListener {

	final MainPayActivity activity;

	public PayStatusDialogListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The order cannot be paid in its state: close.
		ActivityStack.getInstance().removeActivity(activity);
		MainPayActivity.closeActivityStatic(activity);
	}

}
