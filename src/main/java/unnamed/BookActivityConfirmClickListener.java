/*
 * Confirms the booking time by hiding the picker layout, showing the confirmed-time layout,
 * copying the pending date and time strings into their labels, then closing the popup.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.welvanix.washing.BookActivity;

public class BookActivityConfirmClickListener implements View.OnClickListener {

	final BookActivity activity;

	public BookActivityConfirmClickListener(BookActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		activity.bookTimeLayout.setVisibility(View.GONE);
		activity.okTimeLayout.setVisibility(View.VISIBLE);
		// dateText holds whatever BookActivityWheelListener last stored when the wheel stopped.
		activity.dayText.setText(activity.dateText);
		activity.timeText.setText(activity.timeSlot);
		activity.timePopup.dismiss();
	}

}
