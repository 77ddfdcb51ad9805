/*
 * Loads the next page for MyPool when the list comes to rest with its last row visible. MyPool's
 * loading flag prevents a second request while one is in progress.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.mine.MyPool;

public class PoolScrollListener implements AbsListView.OnScrollListener {

	final MyPool pool;
	
	public PoolScrollListener(MyPool pool) {
		this.pool = pool;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount()-1 is the last index. For example, with 20 rows, resting at position 19 while
		// not loading starts the load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			&& view.getLastVisiblePosition() == view.getCount()-1 && !MyPool.isLoading(pool)) {
			//滑动到底部,加载下一页数据
			MyPool.setLoading(pool, true);
			// The flag is set before these steps, so later idle events are ignored until it is
			// cleared. The progress view is shown and the load-more button hidden.
			MyPool.getLoadProgress(pool).setVisibility(View.VISIBLE);
			MyPool.getLoadMoreButton(pool).setVisibility(View.GONE);
			pool.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
