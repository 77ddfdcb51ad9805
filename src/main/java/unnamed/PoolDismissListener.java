/*
 * Click handler that only dismisses the pop-up menu of PropertyPool and takes no other action.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolDismissListener implements View.OnClickListener {

	final PropertyPool pool;
	public PoolDismissListener(PropertyPool pool){
		this.pool = pool;
	}
	@Override
	public void onClick(View v) {
		pool.menuWindow.dismiss();
	}

}
