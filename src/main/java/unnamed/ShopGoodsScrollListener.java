/*
 * Drives paging for the shop goods list: when the list comes to rest on its last row, it starts
 * loading the next page, showing the progress view and hiding the load button.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.shop.ShopGoods;

public class ShopGoodsScrollListener implements AbsListView.OnScrollListener{
	final ShopGoods activity;
	public ShopGoodsScrollListener(ShopGoods activity){
		this.activity = activity;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 rows, the check passes when position 19 is the last one visible; the
		// loading flag stops later idle events from starting a second load before the flag is
		// reset.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view
						.getLastVisiblePosition() == (view.getCount() - 1)) && !ShopGoods
					.isLoading(activity))) {
			// 加载更多记录
			ShopGoods.setLoading(activity, true);
			ShopGoods.getLoadProgress(activity).setVisibility(View.VISIBLE);
			ShopGoods.getLoadButton(activity).setVisibility(View.GONE);
			activity.loadNextPage();
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}
}
