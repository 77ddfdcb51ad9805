/*
 * Forwards a click on the bound view to AboutWelvanix.showCallConfirmDialog, so that dialog opens
 * only when the view is tapped.
 */
package unnamed;

import android.view.View;

import com.welvanix.more.AboutWelvanix;

public class AboutUpdateClickListener implements View.OnClickListener {

	final AboutWelvanix welvanix;
	
	public AboutUpdateClickListener(AboutWelvanix welvanix) {
		this.welvanix = welvanix;
	}

	@Override
	public void onClick(View v) {
		welvanix.showCallConfirmDialog();
	}

}
