/*
 * Feeds a response to WashRemarkInfo.parseReply, then dismisses the loading dialog once parsing
 * returns.
 */
package unnamed;

import com.welvanix.washing.WashRemarkInfo;

public class WashRemarkInfoCallback implements ResultCallback {
	final WashRemarkInfo info;
	
	public WashRemarkInfoCallback(WashRemarkInfo info) {
		this.info = info;
	}
	
	@Override
	public void callback(String resultString) {
		info.parseReply(resultString);
		AppUtils.dismissLoadingDialog();
	}

}
