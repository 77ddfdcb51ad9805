/*
 * On click, passes the banner's action type and value, read at click time, to
 * HomeItemViews.handleAction, which acts on them.
 */
package unnamed;

import android.content.Context;
import android.view.View;

class HomeItemClickListener implements View.OnClickListener {
	private final Context ctx;
	private final HomeBanner item;

	HomeItemClickListener(Context ctx, HomeBanner channelItem) {
		this.ctx = ctx;
		this.item = channelItem;
	}

	@Override
	public void onClick(View v) {
		HomeItemViews.handleAction(ctx, item.getActionType(), item.getActionValue());
	}
}
