/*
 * Binds property bills to rows, each showing a time, the room name and the total amount, then a
 * nested list of cost lines rebuilt from the bill's items. The adapter-wide type decides which
 * time is shown and whether rows react to taps. For paid bills, the tap passes the type and the
 * row position, so the detail screen finds the same bill by its index.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyOrderInfo;

import java.util.ArrayList;

import unnamed.PropertyOrder;
import unnamed.PropertyOrderItem;

/**
 * Rows of property bills with their cost lines. type is 1 for unpaid and 2 for paid bills. A tap on
 * a paid bill opens PropertyOrderInfo with type and index (it reads the paid list only).
 */
public class PropertyOrderAdapter extends BaseAdapter {
	/**
	 * Stores the caller's list reference. Changes the caller makes show after a data-set
	 * notification.
	 */
	private Context ctx;
	private ArrayList<PropertyOrder> orders;
	private int type;

	public PropertyOrderAdapter(Context ctx, ArrayList<PropertyOrder> orders, int type) {
		this.ctx = ctx;
		this.orders = orders;
		this.type = type;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.property_order_item, null);
		}
		PropertyOrder order = orders.get(position);
		// Paid bills (type 2) show when they were paid; any other type shows when the bill was
		// added.
		String time = type == 2 ? order.getPayTime() : order.getAddTime();
		((TextView) convertView.findViewById(R.id.item_time)).setText(PropertyMessageAdapter.showTime(time));
		((TextView) convertView.findViewById(R.id.item_title)).setText(order.getRoomName());
		((TextView) convertView.findViewById(R.id.item_status)).setText(order.getOrderAmount() + "元");
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.item_list);
		// A recycled row still holds the cost lines of its previous bill, so they are cleared
		// first; without this, lines would pile up as the list scrolls.
		items.removeAllViews();
		for (int i = 0; i < order.getItemCount(); i++) {
			PropertyOrderItem item = order.getItem(i);
			// Inflating against the container without attaching gives the row the container's
			// layout params; addView attaches it below.
			View row = inflater.inflate(R.layout.property_order_info_item, items, false);
			((TextView) row.findViewById(R.id.property_orderinfo_content)).setText(item.getCostName() + "：" + item.getCostCharge() + "元");
			items.addView(row);
		}
		// Only paid bills get a tap handler; other types return here without one.
		if (type != 2) {
			return convertView;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PropertyOrderInfo.class);
				intent.putExtra("type", type);
				// The position is an index into this adapter's list, so it matches only while the
				// detail screen reads a list in the same order.
				intent.putExtra("index", position);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
