/*
 * Binds the user's laundry coupons to rows showing title, prize, address, phone and whether each
 * was used, with no click handling.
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

import unnamed.UserDetails;

/**
 * Rows of my laundry coupons: title, prize, address, phone and whether it was used.
 */
public class WashScoreAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<UserDetails> coupons;

	public WashScoreAdapter(Context ctx, ArrayList<UserDetails> coupons) {
		super();
		this.ctx = ctx;
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates against parent without attaching, so the row gets the list's layout params.
			view = LayoutInflater.from(ctx).inflate(R.layout.wash_score_item, parent, false);
		}
		// A status of "1" shows as used; any other value, including null, shows as unused.
		UserDetails coupon = coupons.get(position);
		((TextView) view.findViewById(R.id.coupon_title)).setText(coupon.getTitle());
		((TextView) view.findViewById(R.id.coupon_prize)).setText(coupon.getPrize());
		((TextView) view.findViewById(R.id.coupon_address)).setText("地址：" + coupon.getAddress());
		((TextView) view.findViewById(R.id.coupon_tel)).setText("电话：" + coupon.getTel());
		((TextView) view.findViewById(R.id.coupon_status)).setText("1".equals(coupon.getStatus()) ? "已使用" : "未使用");
		return view;
	}
}
