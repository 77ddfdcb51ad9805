/*
 * Reads the JSON reply to an order operation: a true done shows msg, replaces the order list and
 * adapter with empty ones and reloads the current page; a false done shows msg alone.
 */
package unnamed;

import com.welvanix.adapters.WashingOrderAdapter;
import com.welvanix.washing.OrderActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReloadCallback implements ResultCallback {
	final OrderActivity activity;
	
	public OrderReloadCallback(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void callback(String resultString) {
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			// A missing "done" or "msg" throws JSONException; the user is told.
			if(jsonObject.getBoolean("done")) {
				AppUtils.showToast(OrderActivity.instance, jsonObject.getString("msg"));
				// The list is reset before the adapter is created so getOrders hands the adapter
				// the new empty list.
				OrderActivity.setOrders(activity, new ArrayList());
				OrderActivity.setAdapter(activity, new WashingOrderAdapter(
						OrderActivity.instance, OrderActivity.getOrders(activity)));
				activity.loadOrders(OrderActivity.getCurrentPage(activity));
			} else {
				AppUtils.showToast(OrderActivity.instance, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(OrderActivity.instance, "操作失败，请稍后重试");
		}
	}
}
