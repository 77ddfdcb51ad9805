/*
 * Passes the address reply to AddressActivity for parsing. It hides the loading dialog only once
 * the activity's load count reads zero.
 */
package unnamed;

import com.welvanix.washing.AddressActivity;

public class AddressLoadCallback implements ResponseCallback{
	final AddressActivity act;
	public AddressLoadCallback(AddressActivity aa){
		act=aa;
	}
	@Override
	public void callback(String response) {
		act.parseAddresses(response);
		if (AddressActivity.getLoadCount(act)==0) {
			AppUtils.dismissLoadingDialog();
		}
	}
}
