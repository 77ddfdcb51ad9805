/*
 * Closes the popup it holds on click; showShareMenu uses it for the cancel button.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

class DismissListener implements View.OnClickListener {
	private final PopupWindow popup;

	DismissListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
