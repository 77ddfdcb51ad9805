/*
 * Tracks the chosen booking address as a single selection. The clicked item's id is stored, the
 * earlier icon goes back to normal, and the new icon is marked pressed and remembered. The first
 * pick has no earlier icon, so it is skipped. The id-only event does nothing.
 */
package unnamed;

import android.widget.ImageView;

import com.welvanix.adapters.AddressAdapter;
import com.welvanix.gold.R;
import com.welvanix.washing.BookActivity;

public class BookDepartmentListener implements AddressAdapter.OnItemDepartment{
	final BookActivity act;
	public BookDepartmentListener(BookActivity ba){
		act=ba;
	}
	
	@Override
	public void OnItemDepartmentItem(String id, ImageView icon) {
		BookActivity.setAddressId(act, id);
		if (BookActivity.getIcon(act)!=null) {
			BookActivity.getIcon(act).setBackgroundResource(R.drawable.select_normal);
		}
		icon.setBackgroundResource(R.drawable.select_pressed);
		BookActivity.setIcon(act,icon);
	}
	
	@Override
	public void OnItemDepartmentItem(String id) {
		
	}
}
