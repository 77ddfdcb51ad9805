/*
 * Back button on PropertyPayResult that closes the screen by calling finish, with no result set
 * beforehand.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyPayResult;

public class ResultBackClickListener implements View.OnClickListener {

	final PropertyPayResult result;
	public ResultBackClickListener(PropertyPayResult result){
		this.result = result;
	}
	
	@Override
	public void onClick(View v) {
		result.finish();
	}

}
