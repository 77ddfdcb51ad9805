/*
 * Builds an SmsContentObserver that posts to the view's handler, then registers it on SMS_URI with
 * descendant URIs included.
 */
package unnamed;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

/** Starts watching incoming SMS for the code the view requested. */
public class RegisterSmsObserverTask implements Runnable {

	private CheckVercodeView view;

	public RegisterSmsObserverTask(CheckVercodeView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SmsContentObserver observer = new SmsContentObserver(view.getContext(), CheckVercodeView.getHandler(view));
		try {
			view.getContext().getContentResolver().registerContentObserver(SmsContentObserver.SMS_URI, true, observer);
			// The observer is stored only after registration succeeds. If registration throws, the
			// error is logged and the view keeps no new observer.
			CheckVercodeView.setObserver(view, observer);
		} catch (RuntimeException e) {
			Logger.debug("RegisterSmsObserverTask", e.toString());
		}
	}
}
