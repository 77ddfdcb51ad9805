/*
 * Binds the member's redemption records to rows showing title, count, time, pickup store and
 * pickup address, with no click handling. Times pass through formatTime, which shows the raw text
 * when it cannot be parsed as a number.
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
import unnamed.MarketRecord;

/**
 * The member's redemptions in the points shop.
 */
public class MyMarketAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<MarketRecord> items;

	public MyMarketAdapter(Context ctx, ArrayList<MarketRecord> items) {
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
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.my_market_item, parent, false);
		}
		// Count, store and address get fixed prefixes through string concatenation, so a null
		// field appears as "null" after its prefix.
		MarketRecord item = items.get(position);
		((TextView) view.findViewById(R.id.market_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.market_number)).setText("数量：" + item.getNumber());
		((TextView) view.findViewById(R.id.market_time)).setText(formatTime(item.getAddTime()));
		((TextView) view.findViewById(R.id.market_store)).setText("领取商家：" + item.getStoreName());
		((TextView) view.findViewById(R.id.market_address)).setText("领取地址：" + item.getAddress());
		return view;
	}

	/** A unix time in seconds as a date; other text as it is. */
	static String formatTime(String time) {
		try {
			return AppUtils.formatMinutes(time);
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
