/*
 * Holds a MyPool reference and receives item clicks from its list, but onItemClick takes no
 * action.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.mine.MyPool;

public class PoolItemClickListener implements AdapterView.OnItemClickListener {

	final MyPool pool;
	
	public PoolItemClickListener(MyPool pool) {
		this.pool = pool;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

}
