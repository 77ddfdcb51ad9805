/*
 * Lists communities with name, address and a single-choice icon that binding always leaves
 * unmarked. A tap hands the community id and the row's icon view to the OnItemDepartment listener.
 * Showing the choice is therefore up to the listener, since the adapter keeps no record of it.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.DepartmentItem;

/**
 * Community rows with a single-choice mark reported to the listener.
 */
public class MiaoDepartmentAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<DepartmentItem> departments;
	/**
	 * Stays null until setOnItemDepartment is called; taps before then are ignored.
	 */
	public OnItemDepartment listener = null;

	public MiaoDepartmentAdapter(Context ctx, ArrayList<DepartmentItem> departments) {
		super();
		this.ctx = ctx;
		this.departments = departments;
	}

	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.miao_department_item, parent, false);
		}
		// Captured as final so a tap reports the id of the community this row shows now, even
		// after recycling.
		final DepartmentItem item = departments.get(position);
		((TextView) view.findViewById(R.id.plot_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.plot_address)).setText(item.getAddress());
		final ImageView select = (ImageView) view.findViewById(R.id.plot_select);
		// Every bind resets the icon to unmarked, so a recycled row or a redraw of the list drops
		// any mark the listener had set on that view.
		select.setBackgroundResource(R.drawable.single_normal);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.OnItemDepartmentItem(item.getId(), select);
			}
		});
		return view;
	}

	public interface OnItemDepartment {
		public void OnItemDepartmentItem(String plotId, ImageView icon);
	}

	public void setOnItemDepartment(OnItemDepartment listener) {
		this.listener = listener;
	}
}
