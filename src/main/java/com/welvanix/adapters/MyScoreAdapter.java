/*
 * Binds points records to rows with title, time and score, without click handling. Times go
 * through formatTime, and values that fail numeric parsing are displayed as received.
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
import unnamed.ScoreRecord;

/**
 * The member's points records: what for, when, how many.
 */
public class MyScoreAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<ScoreRecord> items;

	public MyScoreAdapter(Context ctx, ArrayList<ScoreRecord> items) {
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
			view = LayoutInflater.from(ctx).inflate(R.layout.my_score_item, parent, false);
		}
		// Rows are recycled, and all three fields are set on every bind, so no old text survives.
		ScoreRecord item = items.get(position);
		((TextView) view.findViewById(R.id.score_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.score_time)).setText(formatTime(item.getAddTime()));
		((TextView) view.findViewById(R.id.score_value)).setText(item.getScore());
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
