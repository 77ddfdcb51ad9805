/*
 * Loads the next NewsPolicy page when scrolling stops with the final row visible. The loading flag
 * is set before the request so later idle events skip it while the page is loading.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.news.NewsPolicy;

public class NewsPolicyScrollListener implements AbsListView.OnScrollListener {
	final NewsPolicy policy;

	public NewsPolicyScrollListener(NewsPolicy policy) {
		this.policy = policy;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// For example, with 10 rows only a last visible position of 9 triggers the load.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !NewsPolicy.isLoading(policy)) {
				NewsPolicy.setLoading(policy, true);
				NewsPolicy.getProgressBar(policy).setVisibility(View.VISIBLE);
				NewsPolicy.getLoadButton(policy).setVisibility(View.GONE);
				policy.loadNextPage();
			}
		}
	}
	
	

}
