/*
 * Close button on PropertyPayResult; like the back button, it calls finish to close the screen.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyPayResult;

public class ResultCloseListener implements View.OnClickListener {

	final PropertyPayResult result;
	public ResultCloseListener(PropertyPayResult result){
		this.result = result;
	}
	
	@Override
	public void onClick(View v) {
		result.finish();
	}

}
