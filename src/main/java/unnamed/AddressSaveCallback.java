/*
 * Hands the reply text to AddAddress.parseRegions, then hides the loading dialog after parsing.
 */
package unnamed;

import com.welvanix.washing.AddAddress;

public class AddressSaveCallback implements ResponseCallback{
	final AddAddress add;
	public AddressSaveCallback(AddAddress aa){
		add=aa;
	}
	
	@Override
	public void callback(String response) {
		
		add.parseRegions(response);
		AppUtils.dismissLoadingDialog();
	}
}
