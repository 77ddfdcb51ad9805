/*
 * Binds points-shop prizes to rows showing title, required points, card text and remaining count,
 * with no click handling. It also offers a package-level helper that formats a time string and
 * falls back to the raw text.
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
import unnamed.ShopItem;

/**
 * The prizes of the points shop.
 */
public class ScoreMarketAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<ShopItem> items;

	public ScoreMarketAdapter(Context ctx, ArrayList<ShopItem> items) {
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
			// Inflating against parent without attaching gives the row the list's layout params;
			// the list attaches it itself.
			view = LayoutInflater.from(ctx).inflate(R.layout.score_market_item, parent, false);
		}
		ShopItem item = items.get(position);
		((TextView) view.findViewById(R.id.prize_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.prize_score)).setText("所需积分：" + item.getScore());
		((TextView) view.findViewById(R.id.prize_card)).setText(item.getCard());
		((TextView) view.findViewById(R.id.prize_number)).setText("剩余：" + item.getNumber());
		return view;
	}

	/** A unix time in seconds as a date; other text as it is. */
	static String formatTime(String time) {
		// Any NumberFormatException from the formatter is caught here, so text that cannot be
		// parsed is returned as it was passed.
		try {
			return AppUtils.formatMinutes(time);
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
