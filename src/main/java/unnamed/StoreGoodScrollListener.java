/*
 * Drives paging for the store goods list: when the list comes to rest on its last row, it starts
 * loading the next page, showing the progress view and hiding the load-more button.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.store.StoreGood;

public class StoreGoodScrollListener implements AbsListView.OnScrollListener{
	final StoreGood activity;
	public StoreGoodScrollListener(StoreGood activity){
		this.activity = activity;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with 30 rows, the check passes when position 29 is the last one visible;
			// the loading flag stops repeated idle events from loading twice.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& (view.getLastVisiblePosition()==(view.getCount()-1))&&!StoreGood.isLoading(activity)){
				//加载更多记录
				StoreGood.setLoading(activity, true);
				StoreGood.getLoadProgress(activity).setVisibility(View.VISIBLE);
				StoreGood.getLoadMoreButton(activity).setVisibility(View.GONE);
				activity.loadNextPage();
			}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
