/*
 * Binds vehicle records to rows showing plate, type, brand and frame number. The row's tap and
 * edit action each start a screen from the given activity. Delete only reports the row's position
 * to the OnItemDelListener. Removing the record from laws and refreshing the list are left to that
 * listener.
 */
package com.welvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyLawAlert;

import java.util.ArrayList;

import unnamed.LawItem;

/**
 * Vehicle records: a tap opens the record's lookup page, edit opens PropertyLawAlert with the
 * record as "data", delete tells the OnItemDelListener the row's position.
 */
public class PropertyLawAdapter extends BaseAdapter {
	/**
	 * Used only to inflate rows; screens are started from activity.
	 */
	private Context ctx;
	private Activity activity;
	private ArrayList<LawItem> laws;
	/**
	 * Null until setOnItemDelListener is called; delete presses do nothing before then.
	 */
	private OnItemDelListener onItemDelListener;

	public interface OnItemDelListener {
		void OnItemDel(int pos);
	}

	public PropertyLawAdapter(Context ctx, Activity activity, ArrayList<LawItem> laws) {
		this.ctx = ctx;
		this.activity = activity;
		this.laws = laws;
	}

	public void setOnItemDelListener(OnItemDelListener listener) {
		this.onItemDelListener = listener;
	}

	@Override
	public int getCount() {
		return laws.size();
	}

	@Override
	public Object getItem(int position) {
		return laws.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the delete listener built here reports it. For example, pressing delete
	 * on the third row reports 2.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_law_item, null);
		}
		final LawItem law = laws.get(position);
		((TextView) convertView.findViewById(R.id.law_number)).setText(law.getCarNumber());
		((TextView) convertView.findViewById(R.id.law_type)).setText(law.getCarType());
		((TextView) convertView.findViewById(R.id.law_brand)).setText(law.getCarBrand());
		((TextView) convertView.findViewById(R.id.law_frame)).setText(law.getBodyNumber());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MessageBrowser.class);
				intent.putExtra("url", law.getUrl());
				activity.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.law_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PropertyLawAlert.class);
				// This putExtra overload needs LawItem to be Serializable or Parcelable.
				intent.putExtra("data", law);
				activity.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.law_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemDelListener != null) {
					onItemDelListener.OnItemDel(position);
				}
			}
		});
		return convertView;
	}
}
