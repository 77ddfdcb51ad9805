/*
 * Bounces the MyScrollView content back to offset 0 by posting a message to itself every 5 ms,
 * moving the saved offset one bounce step toward zero per message until it is zero or bouncing
 * stops.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvanix.myviews.MyScrollView;

public class MyScrollViewHandler extends Handler {
	final MyScrollView scrollView;
	
	public MyScrollViewHandler(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if ((MyScrollView.getSavedScrollY(scrollView) != 0) && (MyScrollView.isBouncing(scrollView))) {
			MyScrollView.setSavedScrollY(scrollView, MyScrollView.getSavedScrollY(scrollView) - MyScrollView.getBounceStep(scrollView));
			// If a step crosses zero it is clamped: -12 with step -5 goes -7, -2, then 3, and the
			// 3 is replaced by 0.
			if (((MyScrollView.getBounceStep(scrollView) < 0) && (MyScrollView.getSavedScrollY(scrollView) > 0)) || ((MyScrollView.getBounceStep(scrollView) > 0) && (MyScrollView.getSavedScrollY(scrollView) < 0))) {
				MyScrollView.setSavedScrollY(scrollView, 0);
			}
			MyScrollView.getContentView(scrollView).scrollTo(0, MyScrollView.getSavedScrollY(scrollView));
			MyScrollViewHandler.this.sendEmptyMessageDelayed(0, 5);
		}
	}
}
