/*
 * Result callback for the shop screen that ignores the reply entirely.
 */
package unnamed;

import com.welvanix.shop.PropertyShopInfo;

public class ShopNoopCallback implements ResultCallback{
	final PropertyShopInfo activity;
	public ShopNoopCallback(PropertyShopInfo activity){
		this.activity = activity;
	}
	public void callback(String b) {
		//This does nothing
	}
}
