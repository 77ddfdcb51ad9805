/*
 * Item-click listener for NearbyCategory whose onItemClick has an empty body, so selecting a row
 * triggers nothing from this class.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.nearby.NearbyCategory;

public class NearbyCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final NearbyCategory category;
	
	public NearbyCategoryItemClickListener(NearbyCategory category) {
		this.category = category;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }

}
