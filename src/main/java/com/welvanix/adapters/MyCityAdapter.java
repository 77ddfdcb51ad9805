/*
 * Shows cities by name. A tap starts MyDepartment, carrying the city's id and name as extras.
 * getView reuses the recycled convertView parameter directly and sets its text and click listener
 * again on each bind, so a reused row never keeps the previous city's action.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.mine.MyDepartment;

import java.util.ArrayList;

import unnamed.CityItem;

/**
 * Cities; a tap opens MyDepartment with the city's "id" and "name".
 */
public class MyCityAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<CityItem> items;

	public MyCityAdapter(Context ctx, ArrayList<CityItem> items) {
		this.ctx = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.my_city_item, parent, false);
		}
		// Final so the listener created in this bind captures this row's city. A recycled row
		// therefore opens the city it now displays.
		final CityItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.city_name)).setText(item.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MyDepartment.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getName());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
