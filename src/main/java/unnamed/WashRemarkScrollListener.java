/*
 * Requests the next page of remarks once scrolling stops with the last row visible, unless a load
 * is already running.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.welvanix.washing.WashRemark;

public class WashRemarkScrollListener implements OnScrollListener {
	final WashRemark remark;
	
	public WashRemarkScrollListener(WashRemark remark) {
		this.remark = remark;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
				view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!WashRemark.isLoading(remark)) {
				// Setting the flag before the request keeps later idle events at the bottom from
				// starting a second load; the progress view replaces the load-more button
				// meanwhile.
				WashRemark.setLoading(remark, true);
				WashRemark.getLoadProgress(remark).setVisibility(View.VISIBLE);
				WashRemark.getLoadMoreButton(remark).setVisibility(View.GONE);
				remark.loadNextPage();
			}
		}
	}

}
