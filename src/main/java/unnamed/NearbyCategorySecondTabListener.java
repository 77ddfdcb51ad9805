/*
 * Switches the NearbyCategory list to search type 2: it swaps in a fresh empty shop list and
 * adapter, requests type 2 shops for the current page index, changes the menu button background
 * and closes the popup.
 */
package unnamed;

import android.view.View;

import com.welvanix.adapters.NearbyCategoryAdapter;
import com.welvanix.gold.R;
import com.welvanix.nearby.NearbyCategory;

import java.util.ArrayList;

public class NearbyCategorySecondTabListener implements View.OnClickListener {
	final NearbyCategory category;
	
	public NearbyCategorySecondTabListener(NearbyCategory category) {
		this.category = category;
	}
	
	@Override
	public void onClick(View v) {
		category.searchType = "2";
		// A new list keeps type 2 results from mixing with rows of the previous type.
		category.shops = new ArrayList<>();
		category.adapter = new NearbyCategoryAdapter(NearbyCategory.instance, category.shops);
		category.requestShops("2", NearbyCategory.getPageIndex(category));
		category.declareButton.setBackgroundResource(R.drawable.zhoubian);
		category.menuPopup.dismiss();
	}
}
