/*
 * Lists a store's goods with name, price and listing state. The manage flag is fixed at
 * construction and decides whether each row's delete button appears. In manage mode, a press
 * passes the goods id to the OnItemDepartment listener. The adapter itself removes nothing from
 * its list.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.GoodsItem2;

/**
 * Goods rows of a store. With manage set, each row has a delete button reported to the listener.
 */
public class MiaoManagerAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<GoodsItem2> goods;
	private boolean manage;
	/**
	 * This interface has the same name as the one in MiaoDepartmentAdapter, but it is a separate
	 * type whose callback takes only a goods id.
	 */
	public OnItemDepartment listener = null;

	public MiaoManagerAdapter(Context ctx, ArrayList<GoodsItem2> goods, boolean manage) {
		super();
		this.ctx = ctx;
		this.goods = goods;
		this.manage = manage;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.miao_manager_item, parent, false);
		}
		// Price is shown with a ￥ prefix. Status shows 已上架 only when getIsOn is exactly "1"; any
		// other value, null included, shows 未上架, because equals is called on the literal.
		final GoodsItem2 item = goods.get(position);
		((TextView) view.findViewById(R.id.goods_name)).setText(item.getGoodsName());
		((TextView) view.findViewById(R.id.goods_price)).setText("￥" + item.getPrice());
		((TextView) view.findViewById(R.id.goods_status)).setText("1".equals(item.getIsOn()) ? "已上架" : "未上架");
		Button delete = (Button) view.findViewById(R.id.goods_delete);
		// Visibility is set in both branches. GONE also frees the button's space in the row.
		if (manage) {
			delete.setVisibility(View.VISIBLE);
			// A fresh listener on each bind makes the press report the goods the row shows now.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.OnItemDepartmentItem(item.getGoodsId());
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}
		return view;
	}

	public interface OnItemDepartment {
		public void OnItemDepartmentItem(String goodsId);
	}

	public void setOnItemDepartment(OnItemDepartment listener) {
		this.listener = listener;
	}
}
