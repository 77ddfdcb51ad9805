/*
 * Forwards an address item's id-only event to AddressActivity.deleteAddress. The variant that also
 * passes an icon does nothing here.
 */
package unnamed;

import android.widget.ImageView;

import com.welvanix.adapters.AddressAdapter;
import com.welvanix.washing.AddressActivity;

public class AddressDepartmentListener implements AddressAdapter.OnItemDepartment{
	final AddressActivity act;
	public AddressDepartmentListener(AddressActivity aa){
		act=aa;
	}
	@Override
	public void OnItemDepartmentItem(String id, ImageView icon) {
		
	}
	
	@Override
	public void OnItemDepartmentItem(String id) {
		act.deleteAddress(id);
	
	}
}
