/*
 * Dismisses the loading dialog, hands the reply to the wash screen's parser, and then flags that
 * screen as needing a refresh.
 */
package unnamed;

import com.welvanix.propertyfunc.WashActivity;

public class WashSubmitCallback implements ResultCallback{
	final WashActivity activity;
	public WashSubmitCallback(WashActivity activity){
		this.activity = activity;
	}
	public void callback(String b) {
		AppUtils.dismissLoadingDialog();
		activity.parseData(b);
		WashActivity.setNeedsRefresh(activity, true);
	}
}
