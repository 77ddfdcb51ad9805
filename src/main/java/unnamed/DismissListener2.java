/*
 * Closes whichever dialog button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissListener2 implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
