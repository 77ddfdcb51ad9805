/*
 * Click handler that closes the store goods screen it was created for.
 */
package unnamed;

import android.view.View;

import com.welvanix.store.StoreGood;

public class StoreGoodCloseListener implements View.OnClickListener{
	final StoreGood activity;
	public StoreGoodCloseListener(StoreGood activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
