/*
 * Loads the next page of orders when the list comes to rest with its last row visible, guarded by
 * the activity's loading flag.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.welvanix.washing.OrderActivity;

public class OrderScrollListener implements OnScrollListener {
	final OrderActivity activity;
	
	public OrderScrollListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows, a last visible position of 19 equals count - 1, so stopping at the bottom
		// triggers a load.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
				view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!OrderActivity.isLoading(activity)) {
				// The flag is set before the request so later idle events at the bottom don't
				// start a second load.
				OrderActivity.setLoading(activity, true);
				OrderActivity.getLoadingBar(activity).setVisibility(View.VISIBLE);
				OrderActivity.getLoadMoreButton(activity).setVisibility(View.GONE);
				activity.loadNextPage();
			}
		}
	}

}
