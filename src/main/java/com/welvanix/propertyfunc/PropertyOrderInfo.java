/*
 * Shows one property order's details. The "type" and "index" extras pick an order from
 * PaidOrdersFragment's orders list. initViews fills the header texts from it and adds one inflated
 * row per line item. When either extra is missing, the screen shows a toast and closes.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.AppUtils;
import unnamed.PaidOrdersFragment;
import unnamed.PropertyOrder;
import unnamed.PropertyOrderItem;

/*
 * 下一级页面
 */
public class PropertyOrderInfo extends Activity implements View.OnClickListener {
	public static PropertyOrderInfo instance = null;
	private TextView propertyName = null, houseNumber = null, addTime = null,
			orderAmount = null;
	private LinearLayout orderItems = null;
	private PropertyOrder order = null;
	private TextView userName = null;
	private Button gotoPayButton = null;
	private ImageButton backButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_order_info);
		instance = this;
		initViews();
	}

	public void initViews() {
		// -1 is the default that marks an extra as absent.
		int type = getIntent().getIntExtra("type", -1);
		int index = getIntent().getIntExtra("index", -1);
		if (type != -1 && index != -1) {
			findViews();
			// The order is only assigned for type 1 or 2; type 2 also hides the pay button.
			if(type==2){
				// index must be within the bounds of the fragment's list, and the fragment's
				// static instance must exist.
				order = PaidOrdersFragment.instance.orders.get(index);
				gotoPayButton.setVisibility(View.GONE);
			} else if(type==1){
				order = PaidOrdersFragment.instance.orders.get(index);
			}
			userName.setText("户主：" + order.getOwnerName());
			propertyName.setText("物业名称：" + order.getPlotName());
			houseNumber.setText("用户房间号：" + order.getRoomName());
			String date = "日期：" + AppUtils.formatMinutes(order.getAddTime()); 
			addTime.setText(date);
			String price = "总价：" + order.getOrderAmount() + "元";
			orderAmount.setText(price);
			// Rows are added in the order's item order below the header.
			for (int i = 0; i < order.getItemCount(); i++) {
				View item = createItemView(order.getItem(i));
				orderItems.addView(item);
			}
		} else {
			AppUtils.showToast(this, "程序出错，即将关闭");
			finish();
		}
	}

	public void findViews() {
		propertyName = (TextView) findViewById(R.id.property_name);
		orderAmount = (TextView) findViewById(R.id.order_amount);
		houseNumber = (TextView) findViewById(R.id.house_number);
		addTime = (TextView) findViewById(R.id.add_time);
		orderItems = (LinearLayout) findViewById(R.id.order_item);
		gotoPayButton = (Button) findViewById(R.id.gotopay);
		gotoPayButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.user_name);
	}

	public View createItemView(PropertyOrderItem item) {
		// Inflated with no parent, so the root's layout_ attributes are ignored and addView uses
		// the LinearLayout's default parameters.
		View view = getLayoutInflater().inflate(R.layout.property_order_info_item, null);
		TextView textView = (TextView) view.findViewById(R.id.property_orderinfo_content);
		// A cost named "水费" with a charge of 20 reads "水费：20元".
		textView.setText(item.getCostName() + "：" + item.getCostCharge() + "元");
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only back is handled; the pay button is registered, but its clicks fall to default.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
