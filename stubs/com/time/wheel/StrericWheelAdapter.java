// Stand-in for the time-wheel library's StrericWheelAdapter: the strings shown by a time wheel.
package com.time.wheel;

public class StrericWheelAdapter {

	private final String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items == null ? new String[0] : items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}
}
