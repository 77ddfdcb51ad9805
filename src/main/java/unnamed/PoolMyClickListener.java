/*
 * Menu click handler that opens the MyPool screen from the instance of PropertyPool with no
 * bundle, then dismisses the pop-up menu.
 */
package unnamed;

import android.view.View;

import com.welvanix.mine.MyPool;
import com.welvanix.propertyfunc.PropertyPool;

public class PoolMyClickListener implements View.OnClickListener {

	final PropertyPool pool;
	public PoolMyClickListener(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.startActivityWithBundle(pool.instance, null, MyPool.class);
		pool.menuWindow.dismiss();
	}

}
