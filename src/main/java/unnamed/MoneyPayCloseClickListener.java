/*
 * Closes the payment screen when its close button is tapped, with no further checks or callbacks.
 */
package unnamed;

import android.view.View;

import com.welvanix.washing.MoneyPay;

public class MoneyPayCloseClickListener implements View.OnClickListener {

	final MoneyPay pay;

	public MoneyPayCloseClickListener(MoneyPay pay) {
		this.pay = pay;
	}

	@Override
	public void onClick(View arg0) {
		pay.finish();
	}

}
