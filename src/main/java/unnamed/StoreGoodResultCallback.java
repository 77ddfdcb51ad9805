/*
 * Parses the store goods reply first, and dismisses the loading dialog only after parsing returns.
 */
package unnamed;

import com.welvanix.store.StoreGood;

public class StoreGoodResultCallback implements ResultCallback{
	final StoreGood activity;
	public StoreGoodResultCallback(StoreGood activity){
		this.activity = activity;
	}
	public void callback(String b) {
		activity.parseGoods(b);
		AppUtils.dismissLoadingDialog();
	}
}
