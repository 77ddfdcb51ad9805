/*
 * Starts Alipay payment through MoneyPay.payAlipay on tap; any exception it throws is caught here
 * and not reported.
 */
package unnamed;

import android.view.View;

import com.welvanix.washing.MoneyPay;

public class MoneyPayPayClickListener implements View.OnClickListener {

	final MoneyPay pay;

	public MoneyPayPayClickListener(MoneyPay pay) {
		this.pay = pay;
	}

	@Override
	public void onClick(View v) {
		try {
			pay.payAlipay(v);
		} catch (Exception ex) {
		}
	}

}
