/*
 * Binds phone-book entries to plain rows showing a name and a number, with no click handling. The
 * list belongs to the caller and is read on each count and bind.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.PropertyTel;

/**
 * Rows of the property phone book: name and number.
 */
public class PropertyServiceAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<PropertyTel> tels;

	public PropertyServiceAdapter(Context ctx, ArrayList<PropertyTel> tels) {
		this.ctx = ctx;
		this.tels = tels;
	}

	@Override
	public int getCount() {
		return tels.size();
	}

	@Override
	public Object getItem(int position) {
		return tels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when there is one and inflates a new one otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_service_item, null);
		}
		// Both text views are overwritten on each bind, so nothing from a recycled row's previous
		// entry remains.
		PropertyTel tel = tels.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(tel.getName());
		((TextView) convertView.findViewById(R.id.item_content)).setText(tel.getTel());
		return convertView;
	}
}
