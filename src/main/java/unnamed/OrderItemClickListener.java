/*
 * Holds an OrderActivity for item taps on its order list; the tap handler takes no action, so its
 * position and id arguments go unused.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welvanix.washing.OrderActivity;

public class OrderItemClickListener implements OnItemClickListener {
	final OrderActivity activity;
	
	public OrderItemClickListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
