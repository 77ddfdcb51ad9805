/*
 * Lists laundry reviews held as Article objects whose fields are reused: the description is shown
 * as the name, the url as the review text and the date as the time. Reply is numeric, and any
 * value above zero marks the review as answered. A tap sends the whole Article to the detail
 * screen.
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
import com.welvanix.washing.WashRemarkInfo;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Article;

/**
 * Laundry review rows: nick name, text, time and whether it was answered. A tap opens the review
 * with its reply (WashRemarkInfo, extra "data").
 */
public class WashingRemarkAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Article> remarks;

	public WashingRemarkAdapter(Context ctx, ArrayList<Article> remarks) {
		super();
		this.ctx = ctx;
		this.remarks = remarks;
	}

	@Override
	public int getCount() {
		return remarks.size();
	}

	@Override
	public Object getItem(int position) {
		return remarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.wash_remark_item, parent, false);
		}
		// Final so the click handler sends the review bound to this row.
		final Article remark = remarks.get(position);
		((TextView) view.findViewById(R.id.remark_name)).setText(remark.getDescription());
		((TextView) view.findViewById(R.id.remark_content)).setText(remark.getUrl());
		((TextView) view.findViewById(R.id.remark_time)).setText(AppUtils.formatDateTime(remark.getDate()));
		((TextView) view.findViewById(R.id.remark_reply)).setText(remark.getReply() > 0 ? "已回复" : "未回复");
		// The listener is replaced on each bind, so a recycled row opens the review it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, WashRemarkInfo.class);
				// The detail screen gets the whole object, so Article must be Serializable or
				// Parcelable for the Intent to carry it.
				intent.putExtra("data", remark);
				ctx.startActivity(intent);
			}
		});
		return view;
	}
}
