/*
 * Reads the mobile from the CheckVercodeView. Only when it passes both checks are the view's four
 * static steps called, in a fixed order.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

/** The send button: checks the mobile, then requests a code and starts the countdown. */
public class SendVercodeClickListener implements View.OnClickListener {

	private CheckVercodeView view;

	public SendVercodeClickListener(CheckVercodeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		String mobile = view.getMobile();
		// Emptiness is checked before format, so an empty field shows the view's own hint rather
		// than the format message.
		if (CommonUtils.isEmpty(mobile)) {
			DialogUtils.showMessage(view.getContext(), CheckVercodeView.getPhoneHint(view));
			return;
		}
		if (!CommonUtils.isMobile(mobile)) {
			DialogUtils.showMessage(view.getContext(), "请输入正确的手机号");
			return;
		}
		// Send is disabled and the countdown started before the request goes out; the SMS observer
		// is registered last.
		CheckVercodeView.callDisableSend(view);
		CheckVercodeView.callStartCountDown(view);
		CheckVercodeView.callRequestSms(view);
		CheckVercodeView.callRegisterObserver(view);
	}
}
