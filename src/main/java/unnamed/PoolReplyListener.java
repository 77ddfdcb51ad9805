/*
 * Closes the PropertyPool screen when MessageDialog2 reports a reply through its ReplyListener
 * callback.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPool;

public class PoolReplyListener implements MessageDialog2.ReplyListener {

	final PropertyPool pool;
	public PoolReplyListener(PropertyPool pool){
		this.pool = pool;
	}
	
	@Override
	public void OnItemReplyItem() {
		pool.finish();
		
	}

}
