/*
 * Result callback that hands the response text to NearbyCategory.parseShops and only then
 * dismisses the shared loading dialog.
 */
package unnamed;

import com.welvanix.nearby.NearbyCategory;

public class NearbyCategoryCallback implements ResultCallback {
	final NearbyCategory category;
	
	public NearbyCategoryCallback(NearbyCategory category) {
		this.category = category;
	}
	
	@Override
	public void callback(String result) {
		category.parseShops(result);
		AppUtils.dismissLoadingDialog();
	}
}
