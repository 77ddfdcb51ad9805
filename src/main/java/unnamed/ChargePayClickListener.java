/*
 * Click listener that forwards a tap to ChargePay.onAlipayClick and passes any exception to
 * AppUtils.reportException with the screen as context, so a failure is reported instead of
 * escaping the click.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.ChargePay;

public class ChargePayClickListener implements View.OnClickListener {
	final ChargePay pay;
	
	public ChargePayClickListener(ChargePay pay) {
		this.pay = pay;
	}
	
	@Override
	public void onClick(View v) {
		try {
			pay.onAlipayClick(v);
		} catch (Exception e) {
			AppUtils.reportException(pay, e);
		}
	}
}
