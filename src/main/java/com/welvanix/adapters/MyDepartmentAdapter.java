/*
 * Lists the communities of a city with name and address. A tap starts MyHouseSecond with the
 * community's "plot_id" and "plot_name" plus a "change" flag. Rows are recycled through
 * convertView, and their text and listener are reset on every bind.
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
import com.welvanix.mine.MyHouseSecond;

import java.util.ArrayList;

import unnamed.DepartmentItem;

/**
 * Communities of a city; a tap opens MyHouseSecond to pick the room in that community and save it.
 */
public class MyDepartmentAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<DepartmentItem> items;

	public MyDepartmentAdapter(Context ctx, ArrayList<DepartmentItem> items) {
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.my_department_item, parent, false);
		}
		// Final so the tap listener made here reports the community the row shows after recycling,
		// not an earlier one.
		final DepartmentItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.plot_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.plot_address)).setText(item.getAddress());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MyHouseSecond.class);
				intent.putExtra("plot_id", item.getId());
				intent.putExtra("plot_name", item.getName());
				// This list always sends true here; how the flag is used is decided by
				// MyHouseSecond.
				intent.putExtra("change", true);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
