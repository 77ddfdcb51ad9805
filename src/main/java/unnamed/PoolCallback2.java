/*
 * Passes a pool-list server reply to PropertyPool.parsePoolList and leaves any loading dialog as
 * it is.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolCallback2 implements ResultCallback {

	final PropertyPool pool;
	public PoolCallback2(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void callback(String result) {
		pool.parsePoolList(result);
		
	}

}
