/*
 * Pages the common-card list during scrolling: reaching the last row asks the activity for the
 * next page, guarded by its loading flag.
 */
package unnamed;

import android.widget.AbsListView;

import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;

public class PersonCardScrollListener implements AbsListView.OnScrollListener {

	final PayPersonBankCardsActivity activity;

	public PersonCardScrollListener(PayPersonBankCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the bottom of the list, loads the next page while cards are left on the server.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !PayPersonBankCardsActivity.isLoading(activity)
				&& AppState.cardList.size() < PayPersonBankCardsActivity.getTotalCount(activity)) {
			// Set before the call so that further scroll events during the fetch start no second
			// request. For example, with 10 of 23 cards loaded, first 5 plus count 5 gives 10 >=
			// 10, so a page loads. At 23 of 23 loading stops.
			PayPersonBankCardsActivity.setLoading(activity, true);
			PayPersonBankCardsActivity.callLoadNextPage(activity);
		}
	}
}
