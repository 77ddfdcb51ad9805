/*
 * Lists property notices with title, publish time and abstract. The time passes through showTime,
 * which keeps unparsable text as is. A tap opens PropertyMessageInfo with the notice's title,
 * content and raw publish time, so the detail screen gets the unformatted value.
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
import com.welvanix.propertyfunc.PropertyMessageInfo;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.PropertyNotice;

/**
 * Rows of property notices; a tap opens PropertyMessageInfo with title, content and add_time.
 */
public class PropertyMessageAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<PropertyNotice> notices;

	public PropertyMessageAdapter(Context ctx, ArrayList<PropertyNotice> notices) {
		this.ctx = ctx;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_message_item, null);
		}
		// Final so the tap listener made in this bind opens the notice the row shows now, even
		// after recycling.
		final PropertyNotice notice = notices.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.item_time)).setText(showTime(notice.getPublishTime()));
		((TextView) convertView.findViewById(R.id.item_content)).setText(notice.getAbstruct());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PropertyMessageInfo.class);
				intent.putExtra("title", notice.getTitle());
				intent.putExtra("content", notice.getContent());
				// The raw value is sent, not the formatted text shown in the row.
				intent.putExtra("add_time", notice.getPublishTime());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/** Seconds since 1970 as a date; other text as it is. */
	static String showTime(String seconds) {
		try {
			return AppUtils.formatMinutes(seconds);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
