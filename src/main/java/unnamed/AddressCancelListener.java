/*
 * Closes the address dialog popup window of the given AddAddress screen when the clicked view
 * fires.
 */
package unnamed;

import android.view.View;

import com.welvanix.washing.AddAddress;

public class AddressCancelListener implements View.OnClickListener{
	final AddAddress add;
	public AddressCancelListener(AddAddress aa){
		add=aa;
	}
	@Override
	public void onClick(View view) {
		add.popupWindow.dismiss();
	}
	
}
