/*
 * Passes the raw reply to MyPool.handleResponse, then dismisses the loading dialog.
 */
package unnamed;

import com.welvanix.mine.MyPool;

public class PoolCallback implements ResponseCallback {

	final MyPool pool;
	
	public PoolCallback(MyPool pool) {
		this.pool = pool;
	}

	@Override
	public void callback(String string) {
		pool.handleResponse(string);
		AppUtils.dismissLoadingDialog();
	}

}
