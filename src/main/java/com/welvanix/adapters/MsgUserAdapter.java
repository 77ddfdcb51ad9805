/*
 * Fills inbox rows from MessageItem data: sender name, last message, a time passed through
 * formatTime, an unread badge and a portrait fetched in the background. Each bind starts a load
 * for siteUrl plus the item's head path. It tags the image view with that full URL, so only the
 * callback for the URL the row still shows sets the portrait.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ImageLoadListener2;
import unnamed.MessageItem;

/**
 * The inbox: one row per sender with portrait, name, last message, time and an unread mark.
 */
public class MsgUserAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Read in place on each call; changes to the list appear after the adapter is told to redraw.
	 */
	private ArrayList<MessageItem> items;

	public MsgUserAdapter(Context ctx, ArrayList<MessageItem> items) {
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
			view = LayoutInflater.from(ctx).inflate(R.layout.msg_user_item, parent, false);
		}
		MessageItem item = items.get(position);
		((TextView) view.findViewById(R.id.msg_user_name)).setText(item.getUserName());
		((TextView) view.findViewById(R.id.msg_content)).setText(item.getContent());
		((TextView) view.findViewById(R.id.msg_time)).setText(formatTime(item.getTime()));
		TextView unread = (TextView) view.findViewById(R.id.msg_new);
		// Badge rule: "0" or an empty string hides it, and any other value such as "2" shows it.
		// getNew must not be null, since length() is called on it.
		boolean isNew = !"0".equals(item.getNew()) && item.getNew().length() > 0;
		unread.setVisibility(isNew ? View.VISIBLE : View.GONE);
		final ImageView head = (ImageView) view.findViewById(R.id.msg_user_head);
		// A recycled row keeps only the image of the portrait it shows now.
		String headUrl = AppUtils.siteUrl + item.getHeadUrl();
		head.setTag(headUrl);
		// A new LogoLoader is made for every bind. When the URL still matches, the callback sets
		// whatever drawable it receives.
		new LogoLoader(ctx).loadDrawableAsync(headUrl, new ImageLoadListener2() {
			public void imageLoaded(Drawable drawable, String url) {
				if (url.equals(head.getTag())) {
					head.setImageDrawable(drawable);
				}
			}
		});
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
