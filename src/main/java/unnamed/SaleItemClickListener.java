/*
 * Forwards each click to HomeItemViews.handleAction with the banner's current action type and
 * value; bindItemImage attaches it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

class SaleItemClickListener implements View.OnClickListener {
	private final Context ctx;
	private final HomeBanner item;

	SaleItemClickListener(Context ctx, HomeBanner channelItem) {
		this.ctx = ctx;
		this.item = channelItem;
	}

	@Override
	public void onClick(View v) {
		HomeItemViews.handleAction(ctx, item.getActionType(), item.getActionValue());
	}
}
