package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.PayResultActivity;

public class PayResultConfirmListener implements View.OnClickListener {

	final PayResultActivity activity;

	public PayResultConfirmListener(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Done: report the result and leave the SDK.
		PayResultActivity.goBack(activity);
	}
}
