/*
 * Loads the WashScore's next page when the list settles with its final row shown and no load is in
 * progress.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.welvanix.washing.WashScore;

public class WashScoreScrollListener implements OnScrollListener {
	final WashScore score;
	
	public WashScoreScrollListener(WashScore score) {
		this.score = score;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For a list of 10 rows, idle with last visible position 9 passes this test; position 8
		// does not, so nothing is fetched.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
				view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!WashScore.isLoading(score)) {
				WashScore.setLoading(score, true);
				WashScore.getLoadProgress(score).setVisibility(View.VISIBLE);
				WashScore.getLoadMoreButton(score).setVisibility(View.GONE);
				score.loadNextPage();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
