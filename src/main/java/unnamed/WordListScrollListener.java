/*
 * Loads the next page of PropertyWordList when the list settles with its last row visible.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.propertyfunc.PropertyWordList;

public class WordListScrollListener implements AbsListView.OnScrollListener {

	final PropertyWordList list;
	public WordListScrollListener(PropertyWordList list){
		this.list = list;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Example: with 30 rows, an idle state with last visible position 29 starts a load, unless
		// a load is already marked as running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& !PropertyWordList.isLoading(list)) {
			// Loading is marked before loadNextPage, so further idle events at the bottom are
			// ignored until the flag is cleared.
			PropertyWordList.setLoading(list, true);
			PropertyWordList.getProgressBar(list).setVisibility(View.VISIBLE);
			PropertyWordList.getLoadButton(list).setVisibility(View.GONE);
			list.loadNextPage();
		}
		
	}

}
