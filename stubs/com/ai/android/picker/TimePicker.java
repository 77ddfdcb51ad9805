// Stand-in for the com.ai.android.picker TimePicker widget: hour and minute pickers set to the current time.
package com.ai.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lays out an hour picker (0 to 23) and a minute picker (0 to 59), each wrapping and showing two
 * digits, around a colon label, and starts both at the current time; the time is read and set only
 * through those two pickers.
 */
public class TimePicker extends LinearLayout {

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public TimePicker(Context context) {
		super(context);
		init(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		};
		hourPicker = makePicker(context, 23, twoDigits);
		minutePicker = makePicker(context, 59, twoDigits);
		TextView colon = new TextView(context);
		colon.setText(":");
		colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		colon.setPadding(pad, 0, pad, 0);
		LayoutParams wrap = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(hourPicker, new LayoutParams(wrap));
		addView(colon, new LayoutParams(wrap));
		addView(minutePicker, new LayoutParams(wrap));
		Calendar now = Calendar.getInstance();
		setHourOfDay(now.get(Calendar.HOUR_OF_DAY));
		setMinute(now.get(Calendar.MINUTE));
	}

	private NumberPicker makePicker(Context context, int max, NumberPicker.Formatter formatter) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(formatter);
		picker.setWrapSelectorWheel(true);
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	public int getHourOfDay() {
		return hourPicker.getValue();
	}

	public int getMinute() {
		return minutePicker.getValue();
	}

	public void setHourOfDay(int hourOfDay) {
		hourPicker.setValue(hourOfDay);
	}

	public void setMinute(int minute) {
		minutePicker.setValue(minute);
	}
}
