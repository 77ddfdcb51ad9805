package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.ResetPasswrodActivity;
import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

/**
 * After a refused reset the page stays; the used SMS code is cleared for a new one.
 */
public class ResetFailListener implements View.OnClickListener {
	private final ResetPasswrodActivity activity;

	public ResetFailListener(ResetPasswrodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CheckVercodeView view = (CheckVercodeView) activity.findViewById(ResourceIds.id.reset_vercode_view);
		if (view != null) {
			view.getInputView().setText("");
		}
	}
}
