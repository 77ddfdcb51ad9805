/*
 * Dismisses the loading dialog and passes the reply to ShopQas's parser; on a JSON error, the shop
 * info screen's recordCall runs before the error is reported.
 */
package unnamed;

import com.welvanix.shop.PropertyShopInfo;
import com.welvanix.shop.ShopQas;

import org.json.JSONException;

public class ShopQasResultCallback implements ResultCallback{
	final ShopQas activity;
	public ShopQasResultCallback(ShopQas activity){
		this.activity = activity;
	}
	public void callback(String b) {
		try {
			AppUtils.dismissLoadingDialog();
			activity.parseQas(b);
		} catch (JSONException ex) {
			PropertyShopInfo.instance.recordCall();
			AppUtils.reportException(activity.activity, ex);
		}
	}
}
