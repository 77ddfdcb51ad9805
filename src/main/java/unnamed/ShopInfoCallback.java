/*
 * Dismisses the loading dialog before parsing, so it closes even when the shop info reply is
 * malformed; parse errors are reported against the shop screen.
 */
package unnamed;

import com.welvanix.shop.PropertyShopInfo;

import org.json.JSONException;

public class ShopInfoCallback implements ResultCallback{
	final PropertyShopInfo activity;
	public ShopInfoCallback(PropertyShopInfo activity){
		this.activity = activity;
	}
	public void callback(String b) {
		AppUtils.dismissLoadingDialog();
		try {
			activity.parseShopInfo(b);
		} catch (JSONException ex) {
			AppUtils.reportException(activity, ex);
		}
	}
}
