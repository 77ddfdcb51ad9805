/*
 * Runs a PayApi payment check and posts the boolean result to MoneyPay's handler as message 2,
 * which MoneyPayHandler shows in a toast before finishing.
 */
package unnamed;

import android.os.Message;

import com.welvanix.washing.MoneyPay;

public class MoneyPayCheckRunnable implements Runnable {

	final MoneyPay pay;

	public MoneyPayCheckRunnable(MoneyPay pay) {
		this.pay = pay;
	}
	
	@Override
	public void run() {
		boolean paid = new PayApi(pay).check();
		Message checkMsg = new Message();
		checkMsg.what = 2;
		checkMsg.obj = paid;
		MoneyPay.getHandler(pay).sendMessage(checkMsg);
	}

}
