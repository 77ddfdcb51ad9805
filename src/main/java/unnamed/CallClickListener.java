/*
 * When the dialog button is pressed, starts an ACTION_CALL intent to a fixed number from the
 * AboutWelvanix activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welvanix.more.AboutWelvanix;

public class CallClickListener implements DialogInterface.OnClickListener {

	final AboutWelvanix welvanix;
	
	public CallClickListener(AboutWelvanix welvanix) {
		this.welvanix = welvanix;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL places the call at once instead of opening the dialer, and on Android it
		// needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:01005550100"));
		welvanix.startActivity(intent);
	}

}
