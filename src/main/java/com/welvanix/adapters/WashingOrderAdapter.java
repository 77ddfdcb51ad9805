/*
 * Binds laundry orders to rows showing pickup time, bag count, address and status text, each with
 * an action button whose label depends on the status. A row tap opens the order detail by id. A
 * button tap hands the order's status and id to the registered OnItemDepartment, which must choose
 * the action from the status code.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.washing.OrderInfoActivity;

import java.util.ArrayList;

import unnamed.WashingOrder;

/**
 * Laundry order rows. A tap opens the order's detail; the action button (cancel, confirm receipt,
 * review) reports the order's status and id to the listener.
 */
public class WashingOrderAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<WashingOrder> orders;
	/**
	 * Public and also set through setOnItemDepartment; while it is null, button taps do nothing.
	 */
	public OnItemDepartment listener = null;

	public WashingOrderAdapter(Context ctx, ArrayList<WashingOrder> orders) {
		super();
		this.ctx = ctx;
		this.orders = orders;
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

	/**
	 * Maps a status code to text. For code "5", isPraise "1" gives the reviewed text and any other
	 * value the unreviewed text; unknown codes give an empty string.
	 */
	public static String statusText(String status, String isPraise) {
		if ("0".equals(status)) return "未处理";
		if ("1".equals(status)) return "已派遣";
		if ("2".equals(status)) return "已收件";
		if ("3".equals(status)) return "已清洗";
		if ("4".equals(status)) return "正在派送";
		if ("5".equals(status)) return "1".equals(isPraise) ? "已评论" : "未评论";
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.washing_order_item, parent, false);
		}
		final WashingOrder order = orders.get(position);
		((TextView) view.findViewById(R.id.order_time)).setText("上门时间：" + order.getGetTime());
		((TextView) view.findViewById(R.id.order_quantity)).setText(order.getQuantity() + "袋");
		((TextView) view.findViewById(R.id.order_address)).setText(order.getAddress());
		((TextView) view.findViewById(R.id.order_status)).setText(statusText(order.getStatus(), order.getIsPraise()));
		Button action = (Button) view.findViewById(R.id.order_action);
		String label = null;
		// Codes "0" and "1" allow cancelling and "4" confirming receipt. Code "5" allows a review
		// only while isPraise is not "1". Codes "2", "3", unknown codes and reviewed orders get no
		// button.
		if ("0".equals(order.getStatus()) || "1".equals(order.getStatus())) {
			label = "取消订单";
		} else if ("4".equals(order.getStatus())) {
			label = "确认收货";
		} else if ("5".equals(order.getStatus()) && !"1".equals(order.getIsPraise())) {
			label = "评价";
		}
		// Visibility is set in both branches because a recycled row may have shown or hidden the
		// button for its previous order.
		if (label == null) {
			action.setVisibility(View.GONE);
		} else {
			action.setVisibility(View.VISIBLE);
			action.setText(label);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the status, not the label, so it has to map the code to
					// the same actions as above.
					if (listener != null)
						listener.OnItemDepartmentItem(order.getStatus(), order.getId());
				}
			});
		}
		// The row tap and the button tap are separate listeners; a click on the button does not
		// open the detail screen.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, OrderInfoActivity.class);
				intent.putExtra("order_id", order.getId());
				ctx.startActivity(intent);
			}
		});
		return view;
	}

	public interface OnItemDepartment {
		public void OnItemDepartmentItem(String status, String id);
	}

	/**
	 * Replaces any listener set before; passing null turns button taps off.
	 */
	public void setOnItemDepartment(OnItemDepartment listener) {
		this.listener = listener;
	}
}
