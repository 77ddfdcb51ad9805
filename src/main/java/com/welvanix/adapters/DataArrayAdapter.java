/*
 * Feeds a wheel widget eight consecutive dates from a given calendar day, each shown as short
 * month and day with a day suffix.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * day adapter
 */
public class DataArrayAdapter extends AbstractWheelTextAdapter {

	/**
	 * days count
	 */
	private final int daysCount = 7;
	Calendar calendar;
	
	/**
	 * Constructor
	 */
	public DataArrayAdapter(Context context,Calendar cal) {
		super(context, R.layout.time2_day, NO_RESOURCE);
		calendar = cal;
		setItemTextResource(R.id.time2_monthday);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Cloning leaves the shared calendar unchanged. Roll wraps within the year, e.g. Dec 30
		// rolled by 3 gives Jan 2, and the year is not shown.
		Calendar cal = (Calendar) calendar.clone();
		cal.roll(Calendar.DAY_OF_YEAR, index);
		View view = super.getItem(index, cachedView, parent);
		TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
		DateFormat format = new SimpleDateFormat("MMM d");
		monthday.setText(format.format(cal.getTime()) + "日");
		monthday.setTextColor(0xFF111111);
		return view;
	}
	
	@Override
	public int getItemsCount() {
		// With daysCount 7 this gives indexes 0 to 7.
		return daysCount + 1;
	}
	
	@Override
	protected CharSequence getItemText(int index) {
		// The base class sets this empty text; getItem then writes the date.
		return "";
	}
}
