/*
 * Loads the next NewsZibo page when scrolling stops with the final row visible. Setting the
 * loading flag first stops later idle events from requesting the page again.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.news.NewsZibo;

public class NewsZiboScrollListener implements AbsListView.OnScrollListener {
	final NewsZibo zibo;

	public NewsZiboScrollListener(NewsZibo zibo) {
		this.zibo = zibo;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !NewsZibo.isLoading(zibo)) {
				NewsZibo.setLoading(zibo, true);
				NewsZibo.getProgressBar(zibo).setVisibility(View.VISIBLE);
				NewsZibo.getLoadButton(zibo).setVisibility(View.GONE);
				zibo.loadNextPage();
			}
		}
	}
}
