/*
 * Item click handler for the shop goods list; it keeps the screen reference but takes no action
 * when a row is tapped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.shop.ShopGoods;

public class ShopGoodsItemClickListener implements AdapterView.OnItemClickListener{
	final ShopGoods activity;
	public ShopGoodsItemClickListener(ShopGoods activity){
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
