/*
 * When this dialog button is pressed, starts a phone call to a fixed number through the CALL
 * intent action, which needs the CALL_PHONE permission on the device.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welvanix.washing.ManagerActivity;

public class ManagerActivityCallClickListener implements DialogInterface.OnClickListener {

	final ManagerActivity activity;

	public ManagerActivityCallClickListener(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent i = new Intent("android.intent.action.CALL",
				Uri.parse("tel:12345678900"));
		activity.startActivity(i);
	}

}
