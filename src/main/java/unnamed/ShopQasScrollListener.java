/*
 * Drives paging for the ShopQas list: when the list comes to rest on its last row, it starts
 * loading the next page, showing the progress view and hiding the load button.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.shop.ShopQas;

public class ShopQasScrollListener implements AbsListView.OnScrollListener{
	final ShopQas activity;
	public ShopQasScrollListener(ShopQas activity){
		this.activity = activity;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 10 rows, the check passes when position 9 is the last one visible; the
		// loading flag stops repeated idle events from starting a second load.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == (view.getCount() - 1)) && !ShopQas.isLoading(activity))) {
			// 加载更多记录
			ShopQas.setLoading(activity, true);
			ShopQas.getLoadProgress(activity).setVisibility(View.VISIBLE);
			ShopQas.getLoadButton(activity).setVisibility(View.GONE);
			activity.loadNextPage();
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
}
