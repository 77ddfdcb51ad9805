/*
 * Click handler that starts sharing from the shop screen and then dismisses its popup window, in
 * that order.
 */
package unnamed;

import android.view.View;

import com.welvanix.shop.PropertyShopInfo;

public class ShopDialogCloseListener implements View.OnClickListener{
	final PropertyShopInfo activity;
	public ShopDialogCloseListener(PropertyShopInfo activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.share();
		activity.popupWindow.dismiss();
	}
}
