/*
 * Handles a refreshed pool list: the loading dialog closes first, and then the reply goes to
 * parsePoolList.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolRefreshCallback implements ResultCallback {

	final PropertyPool pool;
	public PoolRefreshCallback(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		pool.parsePoolList(result);
		
	}

}
