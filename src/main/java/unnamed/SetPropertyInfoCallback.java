/*
 * Passes a property-info reply to SetPropertyInfoSecond.parseInfo and closes the loading dialog
 * once parsing returns.
 */
package unnamed;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;

public class SetPropertyInfoCallback implements ResultCallback {

	final SetPropertyInfoSecond second;
	public SetPropertyInfoCallback(SetPropertyInfoSecond second){
		this.second = second;
	}
	
	@Override
	public void callback(String result) {
		second.parseInfo(result);
		AppUtils.dismissLoadingDialog();
	}

}
