/*
 * Menu filter that sets the poolType of PropertyPool to "0" and reloads the list from scratch.
 */
package unnamed;

import android.view.View;

import com.welvanix.adapters.PropertyPoolAdapter;
import com.welvanix.propertyfunc.PropertyPool;

import java.util.ArrayList;

public class PoolAllFilterListener implements View.OnClickListener {

	final PropertyPool pool;
	public PoolAllFilterListener(PropertyPool pool){
		this.pool = pool;
	}
	@Override
	public void onClick(View v) {
		pool.poolType = "0";
		pool.items = new ArrayList<>();
		pool.adapter = new PropertyPoolAdapter(pool.instance, pool.items);
		// The poolType, items and adapter are replaced first, so loadByType sees the new type and
		// an empty list.
		pool.loadByType();
		pool.menuWindow.dismiss();
	}

}
