/*
 * Click handler that closes WXPayEntryActivity.
 */
package unnamed;

import android.view.View;

import com.welvanix.gold.wxapi.WXPayEntryActivity;

public class WXPayFinishClickListener implements View.OnClickListener {

	final WXPayEntryActivity activity;
	
	public WXPayFinishClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
