/*
 * Loads the next NearbyCategory page when scrolling stops with the final row visible. The loading
 * flag is set before the request so further idle events skip the request while that page is still
 * loading.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.nearby.NearbyCategory;

public class NearbyCategoryScrollListener implements AbsListView.OnScrollListener {
	final NearbyCategory category;
	
	public NearbyCategoryScrollListener(NearbyCategory category) {
		this.category = category;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// With 20 rows, a last visible position of 19 equals count - 1 and starts a load; 18
			// does not.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !NearbyCategory.isLoading(category)) {
				NearbyCategory.setLoading(category, true);
				NearbyCategory.getLoadingBar(category).setVisibility(View.VISIBLE);
				NearbyCategory.getLoadMoreButton(category).setVisibility(View.GONE);
				category.loadNextPage();
			}
		}
	}
}
