/*
 * Closes the booking screen's time popup when its cancel button is tapped, leaving the labels and
 * the pending date and time untouched.
 */
package unnamed;

import android.view.View;

import com.welvanix.washing.BookActivity;

public class BookActivityCancelClickListener implements View.OnClickListener {

	final BookActivity activity;

	public BookActivityCancelClickListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.timePopup.dismiss();
	}

}
