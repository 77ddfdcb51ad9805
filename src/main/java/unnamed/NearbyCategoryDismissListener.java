/*
 * Click listener that dismisses the NearbyCategory menu popup on any tap, without changing the
 * search type or reloading shops.
 */
package unnamed;

import android.view.View;

import com.welvanix.nearby.NearbyCategory;

public class NearbyCategoryDismissListener implements View.OnClickListener {
	final NearbyCategory category;
	
	public NearbyCategoryDismissListener(NearbyCategory category) {
		this.category = category;
	}
	
	@Override
	public void onClick(View v) {
		category.menuPopup.dismiss();
	}
}
