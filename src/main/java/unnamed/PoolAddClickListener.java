/*
 * Menu click handler on PropertyPool that opens PropertyPoolAdd with no bundle and then dismisses
 * the pop-up menu the click came from.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyPool;
import com.welvanix.propertyfunc.PropertyPoolAdd;

public class PoolAddClickListener implements View.OnClickListener {

	final PropertyPool pool;
	public PoolAddClickListener(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.startActivityWithBundle(pool, null, PropertyPoolAdd.class);
		pool.menuWindow.dismiss();
		
	}

}
