/*
 * Loads the next page of repairs when the PropertyRepair list comes to rest with its last row
 * visible.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.propertyfunc.PropertyRepair;

public class RepairScrollListener implements AbsListView.OnScrollListener {

	final PropertyRepair repair;
	public RepairScrollListener(PropertyRepair repair){
		this.repair = repair;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Example: with 15 rows, an idle state with last visible position 14 starts a load, and
		// the loading check blocks a second one.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& !PropertyRepair.isLoading(repair)) {
			// The flag, the progress bar and the hidden load-more button are set before
			// loadNextPage, so the screen shows loading while the page is requested.
			PropertyRepair.setLoading(repair, true);
			PropertyRepair.getProgressBar(repair).setVisibility(View.VISIBLE);
			PropertyRepair.getLoadMoreButton(repair).setVisibility(View.GONE);
			repair.loadNextPage();
		}
		
	}

}
