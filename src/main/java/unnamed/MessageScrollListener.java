/*
 * Loads the next page of messages when scrolling stops with the last row visible.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.welvanix.propertyfunc.PropertyMessage;

public class MessageScrollListener implements AbsListView.OnScrollListener {
    final PropertyMessage propertyMessage;

    public MessageScrollListener(PropertyMessage message) {
        this.propertyMessage = message;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SCROLL_STATE_IDLE == scrollState) {
            // With 20 rows, loading starts once row 19 is on screen. With an empty list both sides
            // are -1, so loading also starts.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // The loading flag is set before the request, so further idle events during a load
                // do nothing. While a page loads, the progress view replaces the load-more button.
                if (!PropertyMessage.isLoading(propertyMessage)) {
                    PropertyMessage.setLoading(propertyMessage, true);
                    PropertyMessage.getLoadProgress(propertyMessage).setVisibility(View.VISIBLE);
                    PropertyMessage.getLoadMoreButton(propertyMessage).setVisibility(View.GONE);
                    propertyMessage.loadNextPage();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
