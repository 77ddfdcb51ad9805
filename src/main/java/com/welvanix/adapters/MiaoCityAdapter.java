/*
 * Shows one row per city with its name. Tapping a row starts MiaoDepartment, passing the city's id
 * and name as extras. A recycled row gets its text and click listener set again on every bind.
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
import com.welvanix.miao.MiaoDepartment;

import java.util.ArrayList;

import unnamed.CityItem;

/**
 * City rows; a tap opens the communities of that city.
 */
public class MiaoCityAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<CityItem> cities;

	public MiaoCityAdapter(Context ctx, ArrayList<CityItem> cities) {
		super();
		this.ctx = ctx;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.miao_city_item, parent, false);
		}
		// Captured as final so the click listener, replaced on every bind, opens the city the row
		// shows now rather than the one it showed before it was recycled.
		final CityItem city = cities.get(position);
		((TextView) view.findViewById(R.id.city_name)).setText(city.getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MiaoDepartment.class);
				intent.putExtra("id", city.getId());
				intent.putExtra("name", city.getName());
				ctx.startActivity(intent);
			}
		});
		return view;
	}
}
