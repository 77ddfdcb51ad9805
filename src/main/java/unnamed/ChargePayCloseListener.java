/*
 * Click listener that closes the ChargePay screen by calling its finish on any tap.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.ChargePay;

public class ChargePayCloseListener implements View.OnClickListener {
	final ChargePay pay;
	
	public ChargePayCloseListener(ChargePay pay) {
		this.pay = pay;
	}
	
	@Override
	public void onClick(View v) {
		pay.finish();
	}
}
