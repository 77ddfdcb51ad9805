/*
 * Lists repair requests and opens the detail screen for the tapped one. Each bind shows the
 * request's title and creation time, and maps its status code to text through statusText. The
 * click handler captures the request and sends the whole item as an extra, so its type must be
 * Serializable or Parcelable for the Intent to carry it.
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
import com.welvanix.propertyfunc.PropertyRepairInfo;

import java.util.ArrayList;

import unnamed.RepairItem;

/**
 * Rows of repair requests with their status; a tap opens PropertyRepairInfo with the item as
 * "data".
 */
public class PropertyRepairAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<RepairItem> repairs;

	public PropertyRepairAdapter(Context ctx, ArrayList<RepairItem> repairs) {
		this.ctx = ctx;
		this.repairs = repairs;
	}

	@Override
	public int getCount() {
		return repairs.size();
	}

	@Override
	public Object getItem(int position) {
		return repairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_repair_item, null);
		}
		// Held as final so the click handler below sends the request bound to this row.
		final RepairItem repair = repairs.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(repair.getTitle());
		((TextView) convertView.findViewById(R.id.item_time)).setText(PropertyMessageAdapter.showTime(repair.getCreateTime()));
		((TextView) convertView.findViewById(R.id.item_status)).setText(statusText(repair.getStatus()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PropertyRepairInfo.class);
				// The detail screen receives the whole object, not an id, so it needs no further
				// lookup.
				intent.putExtra("data", repair);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/** The same words as PropertyRepairInfo shows. */
	private static String statusText(String status) {
		// Only codes "0", "1" and "3" have words. Any other code, such as "2" or null, shows an
		// empty status.
		if ("0".equals(status)) {
			return "等待查看";
		} else if ("1".equals(status)) {
			return "已回复";
		} else if ("3".equals(status)) {
			return "已完成";
		}
		return "";
	}
}
