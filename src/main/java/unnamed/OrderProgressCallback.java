/*
 * Hands a response to OrderActivity.parseOrders, then dismisses the loading dialog only if the
 * activity's request count, read after parsing, is zero.
 */
package unnamed;

import com.welvanix.washing.OrderActivity;

public class OrderProgressCallback implements ResultCallback {
	final OrderActivity activity;
	
	public OrderProgressCallback(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String resultString) {
		activity.parseOrders(resultString);
		if (OrderActivity.getRequestCount(activity) == 0) {
			AppUtils.dismissLoadingDialog();
		}
	}
}
