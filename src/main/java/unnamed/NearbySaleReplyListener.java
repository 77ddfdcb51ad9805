/*
 * Dialog reply listener that closes the NearbySale screen when a reply item is chosen.
 */
package unnamed;

import com.welvanix.nearby.NearbySale;

public class NearbySaleReplyListener implements MessageDialog2.ReplyListener {
	final NearbySale sale;
	
	public NearbySaleReplyListener(NearbySale sale) {
		this.sale = sale;
	}
	
	@Override
	public void OnItemReplyItem() {
		sale.finish();
	}
}
