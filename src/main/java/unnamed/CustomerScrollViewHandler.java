/*
 * Scrolls the CustomerScrollView's inner view back to offset 0 by posting a message to itself
 * every 5 ms. Each message moves the saved offset one step toward zero and redraws, and the loop
 * stops once the offset is zero or returning is switched off.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvanix.myviews.CustomerScrollView;

public class CustomerScrollViewHandler extends Handler {
	final CustomerScrollView scrollView;
	
	public CustomerScrollViewHandler(CustomerScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (CustomerScrollView.getSavedScrollY(scrollView) != 0 && CustomerScrollView.isReturning(scrollView)) {
			CustomerScrollView.setSavedScrollY(scrollView, CustomerScrollView.getSavedScrollY(scrollView) - CustomerScrollView.getScrollStep(scrollView));
			// Clamps an overshoot: with savedScrollY 25 and step 10 the values go 15, 5, then -5,
			// and -5 is set to 0 so the view lands exactly at rest.
			if (((CustomerScrollView.getScrollStep(scrollView) < 0) && (CustomerScrollView.getSavedScrollY(scrollView) > 0)) || ((CustomerScrollView.getScrollStep(scrollView) > 0) && (CustomerScrollView.getSavedScrollY(scrollView) < 0))) {
				CustomerScrollView.setSavedScrollY(scrollView, 0);
			}
			CustomerScrollView.getInnerView(scrollView).scrollTo(0, CustomerScrollView.getSavedScrollY(scrollView));
			CustomerScrollViewHandler.this.sendEmptyMessageDelayed(0, 5);
		}
	}
}
