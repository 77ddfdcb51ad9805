/*
 * Loads the next NewsCommunity page when scrolling stops with the final row visible and no load is
 * running. Setting the loading flag first keeps repeated idle events from requesting the same page
 * twice.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.news.NewsCommunity;

public class NewsCommunityScrollListener implements AbsListView.OnScrollListener {
	final NewsCommunity community;

	public NewsCommunityScrollListener(NewsCommunity community) {
		this.community = community;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 15 rows, a last visible position of 14 matches count - 1 and triggers the load.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !NewsCommunity.isLoading(community)) {
			NewsCommunity.setLoading(community, true);
			NewsCommunity.getProgressBar(community).setVisibility(View.VISIBLE);
			NewsCommunity.getLoadButton(community).setVisibility(View.GONE);
			community.loadNextPage();
		}
	}
	
	

}
