/*
 * Routes an order item action by its numeric status string: 0 or 1 cancels, 4 finishes and offers
 * sharing, 5 opens the remark screen and reloads.
 */
package unnamed;

import android.content.Intent;

import com.welvanix.adapters.WashingOrderAdapter;
import com.welvanix.adapters.WashingOrderAdapter.OnItemDepartment;
import com.welvanix.gold.R;
import com.welvanix.washing.AddOrderRemark;
import com.welvanix.washing.OrderActivity;

import java.util.ArrayList;

public class OrderItemDepartmentListener implements OnItemDepartment {
	final OrderActivity activity;
	
	public OrderItemDepartmentListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void OnItemDepartmentItem(String status, String id) {
		// status is parsed anew for each test; a non-numeric value throws NumberFormatException,
		// and any other number does nothing.
		if (Integer.parseInt(status) == 0 || Integer.parseInt(status) == 1) {
			activity.cancelOrder(id);
		}
		else if(Integer.parseInt(status) == 4)
		{
			activity.finishOrder(id);
			ConfirmDialog dialog = new ConfirmDialog(OrderActivity.instance, 
					R.style.menudialog, "提示", "是否分享给好友？", "取消", "确定");
			// ShareDialogListener handles the dialog's choice and reaches the activity through
			// this listener's field.
			dialog.setListener(new ShareDialogListener(this));
			dialog.show();
		}
		//提交评价
		else if(Integer.parseInt(status) == 5)
		{
			Intent intent = new Intent();
			intent.putExtra("order_id", id);
			intent.setClass(OrderActivity.instance, AddOrderRemark.class);
			activity.startActivity(intent);
			// Resetting the list before building the adapter binds the adapter to the new empty
			// list before the current page is fetched again.
			OrderActivity.setOrders(activity, new ArrayList());
			OrderActivity.setAdapter(activity, new WashingOrderAdapter(
					OrderActivity.instance, OrderActivity.getOrders(activity)));
			activity.loadOrders(OrderActivity.getCurrentPage(activity));
		}
	}
}
