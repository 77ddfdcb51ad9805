/*
 * Item-click listener holding a PropertyRepair reference; its handler has an empty body, so
 * tapping a repair row does nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.propertyfunc.PropertyRepair;

public class RepairItemClickListener implements AdapterView.OnItemClickListener {

	final PropertyRepair repair;
	public RepairItemClickListener(PropertyRepair repair){
		this.repair = repair;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
