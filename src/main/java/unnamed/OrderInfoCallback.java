/*
 * Passes a server response to an OrderInfoActivity for parsing, then dismisses the shared loading
 * dialog only when the activity's loadingState reads 0.
 */
package unnamed;

import com.welvanix.washing.OrderInfoActivity;

public class OrderInfoCallback implements ResultCallback {
	final OrderInfoActivity activity;
	
	public OrderInfoCallback(OrderInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void callback(String resultString) {
		activity.parseOrder(resultString);
		if (activity.loadingState == 0) {
			AppUtils.dismissLoadingDialog();
		}
	}

}
