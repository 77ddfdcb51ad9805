/*
 * Dialog button listener whose onClick dismisses the clicked dialog whichever button was pressed,
 * leaving the AboutWelvanix screen itself open.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.more.AboutWelvanix;

public class AboutDialogDismissListener implements DialogInterface.OnClickListener {
	final AboutWelvanix about;
	
	public AboutDialogDismissListener(AboutWelvanix about) {
		this.about = about;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
