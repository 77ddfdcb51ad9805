/*
 * CountDownTimer for the SMS send button of a CheckVercodeView. Each tick writes the whole seconds
 * left into the button. At the end, the view re-enables sending and puts back its own button text.
 */
package unnamed;

import android.os.CountDownTimer;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

/** Counts the send button down to the next allowed request, then enables it again. */
public class VercodeCountDownTimer extends CountDownTimer {

	private CheckVercodeView view;

	public VercodeCountDownTimer(CheckVercodeView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates the seconds: with 59 500 ms left, the button shows 59.
		CheckVercodeView.getSendButton(view).setText((millisUntilFinished / 1000) + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		CheckVercodeView.callEnableSend(view);
		CheckVercodeView.getSendButton(view).setText(CheckVercodeView.getButtonText(view));
	}
}
