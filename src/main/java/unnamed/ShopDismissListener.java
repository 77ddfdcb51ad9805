/*
 * Click handler that only dismisses the shop screen's popup window, with no other action.
 */
package unnamed;

import android.view.View;

import com.welvanix.shop.PropertyShopInfo;

public class ShopDismissListener implements View.OnClickListener{
	final PropertyShopInfo activity;
	public ShopDismissListener(PropertyShopInfo activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
