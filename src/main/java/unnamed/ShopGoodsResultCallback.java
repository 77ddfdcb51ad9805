/*
 * Dismisses the loading dialog and hands the reply to the goods screen's parser; if parsing
 * throws, the shop info screen's recordCall runs before the error is reported.
 */
package unnamed;

import com.welvanix.shop.PropertyShopInfo;
import com.welvanix.shop.ShopGoods;

import org.json.JSONException;

public class ShopGoodsResultCallback implements ResultCallback{
	final ShopGoods activity;
	public ShopGoodsResultCallback(ShopGoods activity){
		this.activity = activity;
	}
	public void callback(String b) {
		try {
			AppUtils.dismissLoadingDialog();
			activity.parseGoods(b);
		} catch (JSONException ex) {
			PropertyShopInfo.instance.recordCall();
			AppUtils.reportException(activity.activity, ex);
		}
	}
}
