/*
 * Click listener that closes the FeedBack screen by calling its finish on any tap.
 */
package unnamed;

import android.view.View;

import com.welvanix.more.FeedBack;

public class FeedBackBackListener implements View.OnClickListener {
	final FeedBack feedBack;
	
	public FeedBackBackListener(FeedBack feedBack) {
		this.feedBack = feedBack;
	}
	
	@Override
	public void onClick(View v) {
		feedBack.finish();
	}
}
