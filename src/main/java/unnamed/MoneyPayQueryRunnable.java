/*
 * Runs PayApi.pay with the given query text, then sends the returned string to MoneyPay's handler
 * as message 1, where Result parses its status.
 */
package unnamed;

import android.os.Message;

import com.welvanix.washing.MoneyPay;

public class MoneyPayQueryRunnable implements Runnable {

	final MoneyPay pay;
	
	private final String queryText;

	public MoneyPayQueryRunnable(MoneyPay pay, String queryText) {
		this.pay = pay;
		this.queryText = queryText;
	}
	
	@Override
	public void run() {
		String msg = new PayApi(pay).pay(queryText);
		Message queryMsg = new Message();
		queryMsg.what = 1;
		queryMsg.obj = msg;
		MoneyPay.getHandler(pay).sendMessage(queryMsg);
	}

}
