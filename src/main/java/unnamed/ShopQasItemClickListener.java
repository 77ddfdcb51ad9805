/*
 * Item click handler for the ShopQas list; it keeps the screen reference but takes no action when
 * a row is tapped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.shop.ShopQas;

public class ShopQasItemClickListener implements AdapterView.OnItemClickListener{
	final ShopQas activity;
	public ShopQasItemClickListener(ShopQas activity){
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
