/*
 * Loads the next page of PropertyPool when the list stops scrolling with its last row visible.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolScrollListener2 implements AbsListView.OnScrollListener {

	final PropertyPool pool;
	public PoolScrollListener2(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Example: with 20 rows, an idle state with last visible position 19 starts a load; the
		// loading check keeps later idle events from starting another page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& !PropertyPool.isLoading(pool)) {
			// The flag is set before loadNextPage and stays set until other code clears it.
			PropertyPool.setLoading(pool, true);
			PropertyPool.getLoadingBar(pool).setVisibility(View.VISIBLE);
			PropertyPool.getLoadMoreButton(pool).setVisibility(View.GONE);
			pool.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
