/*
 * Click handler for the init-failed dialog: any click takes the payment activity off the
 * ActivityStack and then closes it through closeActivityStatic.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class InitFailedDialogListener implements View.OnClickListener {

	final MainPayActivity activity;

	public InitFailedDialogListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing can be paid without the SDK: close.
		ActivityStack.getInstance().removeActivity(activity);
		MainPayActivity.closeActivityStatic(activity);
	}

}
