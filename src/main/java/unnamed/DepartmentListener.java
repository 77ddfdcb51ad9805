/*
 * Deletes an address by id, reaching the activity through the owning AddressListCallback's act
 * field. The icon variant does nothing.
 */
package unnamed;

import android.widget.ImageView;

import com.welvanix.adapters.AddressAdapter;

class DepartmentListener implements AddressAdapter.OnItemDepartment {
	final AddressListCallback lis;
	DepartmentListener(AddressListCallback l){
		lis=l;
	}
	@Override
	public void OnItemDepartmentItem(String id, ImageView icon) {
		
	}
	
	@Override
	public void OnItemDepartmentItem(String id) {
		lis.act.deleteAddress(id);
	
	}
}
