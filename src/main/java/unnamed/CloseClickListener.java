/*
 * Finishes the AboutWelvanix activity when the bound view is clicked, which closes that screen.
 */
package unnamed;

import android.view.View;

import com.welvanix.more.AboutWelvanix;

public class CloseClickListener implements View.OnClickListener {

	final AboutWelvanix welvanix;
	
	public CloseClickListener(AboutWelvanix welvanix) {
		this.welvanix = welvanix;
	}

	@Override
	public void onClick(View v) {
		welvanix.finish();
	}

}
