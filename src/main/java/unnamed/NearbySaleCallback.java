/*
 * Result callback that dismisses the loading dialog first and then passes the response text to
 * NearbySale.parseDiscounts.
 */
package unnamed;

import com.welvanix.nearby.NearbySale;

public class NearbySaleCallback implements ResultCallback {
	final NearbySale sale;
	
	public NearbySaleCallback(NearbySale sale) {
		this.sale = sale;
	}
	
	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		sale.parseDiscounts(result);
	}
}
