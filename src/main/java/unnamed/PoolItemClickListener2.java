/*
 * Item-click listener bound to a PropertyPool screen; its handler has an empty body, so tapping an
 * item changes nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolItemClickListener2 implements AdapterView.OnItemClickListener {

	final PropertyPool pool;
	public PoolItemClickListener2(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
}
