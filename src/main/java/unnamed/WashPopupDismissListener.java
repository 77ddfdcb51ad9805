/*
 * Closes the city popup without changing the selection, restoring the same arrow background that
 * the select handler restores.
 */
package unnamed;

import android.view.View;

import com.welvanix.gold.R;
import com.welvanix.propertyfunc.WashActivity;

public class WashPopupDismissListener implements View.OnClickListener{
	final WashActivity activity;
	public WashPopupDismissListener(WashActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.backTipImage.setBackgroundResource(R.drawable.xiala);  
		activity.popupWindow.dismiss();  
	}
}
