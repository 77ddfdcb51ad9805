/*
 * Lists messages left to the property office with their text, time and reply state, and opens the
 * detail screen on tap. The whole message object goes into the Intent, so its type must be
 * Serializable or Parcelable.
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
import com.welvanix.propertyfunc.PropertyWordInfo;

import java.util.ArrayList;

import unnamed.PropertyMessage2;

/**
 * Rows of messages left to the property office; a tap opens PropertyWordInfo with the message as
 * "data".
 */
public class PropertyWordAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<PropertyMessage2> messages;

	public PropertyWordAdapter(Context ctx, ArrayList<PropertyMessage2> messages) {
		this.ctx = ctx;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_word_item, null);
		}
		// An isReply of "1" shows as answered; any other value, including null, shows as
		// unanswered.
		final PropertyMessage2 message = messages.get(position);
		((TextView) convertView.findViewById(R.id.item_content)).setText(message.getMsgBody());
		((TextView) convertView.findViewById(R.id.item_time)).setText(PropertyMessageAdapter.showTime(message.getAddTime()));
		((TextView) convertView.findViewById(R.id.item_status)).setText("1".equals(message.getIsReply()) ? "已回复" : "未回复");
		// The listener is replaced on each bind, so a recycled row always opens the message it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PropertyWordInfo.class);
				intent.putExtra("data", message);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
