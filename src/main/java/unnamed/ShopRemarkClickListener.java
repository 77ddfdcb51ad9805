/*
 * Opens the remark screen for the current store, passing its id as the store_id extra, and then
 * dismisses the shop screen's popup. The intent's target class is set against the shared shop
 * screen instance, while the start goes through this listener's own activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvanix.shop.PropertyShopInfo;
import com.welvanix.shop.ShopRemark;

public class ShopRemarkClickListener implements View.OnClickListener{
	final PropertyShopInfo activity;
	public ShopRemarkClickListener(PropertyShopInfo activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("store_id", PropertyShopInfo.getStoreId(activity));
		intent.putExtras(bundle);
		intent.setClass(PropertyShopInfo.instance,
				ShopRemark.class);
		activity.startActivity(intent);
		activity.popupWindow.dismiss();
	}
}
