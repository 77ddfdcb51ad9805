/*
 * Shows the history of one laundry order as rows of action name and time, with no click handling.
 * The time is formatted by AppUtils.formatDateTime, and recycled rows get both fields reset on
 * each bind.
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

import unnamed.AppUtils;
import unnamed.OrderLog;

/**
 * History rows of one laundry order.
 */
public class OrderInfoAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<OrderLog> logs;

	public OrderInfoAdapter(Context ctx, ArrayList<OrderLog> logs) {
		super();
		this.ctx = ctx;
		this.logs = logs;
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.order_log_item, parent, false);
		}
		// Both fields are set on every bind, so a reused row shows only this entry's action and
		// time.
		OrderLog log = logs.get(position);
		((TextView) view.findViewById(R.id.log_action)).setText(log.getActionName());
		((TextView) view.findViewById(R.id.log_time)).setText(AppUtils.formatDateTime(log.getActionTime()));
		return view;
	}
}
