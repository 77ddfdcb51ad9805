/*
 * Touch listener that returns false for every event, so touches are never consumed and the view's
 * normal handling goes on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.welvanix.store.StoreGood;

public class StoreGoodTouchListener implements View.OnTouchListener{
	final StoreGood activity;
	public StoreGoodTouchListener(StoreGood activity){
		this.activity = activity;
	}
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
