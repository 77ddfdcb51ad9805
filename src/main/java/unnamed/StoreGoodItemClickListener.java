/*
 * Item click handler for the store goods list; it keeps the screen reference but takes no action
 * when a row is tapped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.store.StoreGood;

public class StoreGoodItemClickListener implements AdapterView.OnItemClickListener{
	final StoreGood activity;
	public StoreGoodItemClickListener(StoreGood activity){
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
