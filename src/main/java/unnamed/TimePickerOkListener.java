/*
 * Click listener holding a MiaoTime screen, a type flag and the picker; on OK it formats the
 * picker's time, stores it and shows it in the matching text view, then dismisses the popup.
 */
package unnamed;

import android.view.View;

import com.ai.android.picker.TimePicker;
import com.welvanix.miao.MiaoTime;

import java.util.Locale;

/**
 * Writes the picked "HH:mm" into the start (type "0") or end (type "1") time and closes the popup.
 */
public class TimePickerOkListener implements View.OnClickListener {
	final MiaoTime time;
	private final String type;
	private final TimePicker picker;

	public TimePickerOkListener(MiaoTime time, String type, TimePicker picker) {
		this.time = time;
		this.type = type;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		// Locale.US keeps ASCII digits; hour 9 and minute 5 give "09:05", and getHourOfDay yields
		// the 24-hour hour.
		String text = String.format(Locale.US, "%02d:%02d", picker.getHourOfDay(), picker.getMinute());
		if ("0".equals(type)) {
			MiaoTime.setPickedStart(time, text);
			MiaoTime.getStartText(time).setText(text);
		} else {
			MiaoTime.setPickedEnd(time, text);
			MiaoTime.getEndText(time).setText(text);
		}
		time.popupWindow.dismiss();
	}
}
