/*
 * Closes the MiaoTime popup on click without writing any picked time back.
 */
package unnamed;

import android.view.View;

import com.welvanix.miao.MiaoTime;

public class TimePickerCancelListener implements View.OnClickListener {
	final MiaoTime time;

	public TimePickerCancelListener(MiaoTime time) {
		this.time = time;
	}

	@Override
	public void onClick(View v) {
		time.popupWindow.dismiss();
	}
}
