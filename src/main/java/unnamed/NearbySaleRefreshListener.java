/*
 * Pull-to-refresh listener that marks NearbySale as refreshing before reloading its discounts, so
 * the flag is already set when loading starts.
 */
package unnamed;

import com.welvanix.myviews.MyListView;
import com.welvanix.nearby.NearbySale;

public class NearbySaleRefreshListener implements MyListView.OnRefreshListener {
	final NearbySale sale;
	
	public NearbySaleRefreshListener(NearbySale sale) {
		this.sale = sale;
	}
	
	@Override
	public void onRefresh() {
		NearbySale.setRefreshing(sale, true);
		sale.loadDiscounts();
	}
}
