/*
 * Feeds a response to WashRemark.parseRemarks, then dismisses the loading dialog whatever the
 * parse produced.
 */
package unnamed;

import com.welvanix.washing.WashRemark;

public class WashRemarkCallback implements ResultCallback {
	final WashRemark remark;
	
	public WashRemarkCallback(WashRemark remark) {
		this.remark = remark;
	}
	
	@Override
	public void callback(String resultString) {
		remark.parseRemarks(resultString);
		AppUtils.dismissLoadingDialog();
	}

}
