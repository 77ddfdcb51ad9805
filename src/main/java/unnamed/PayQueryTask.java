/*
 * Runnable that sends a query through PayApi and posts the returned string to the PropertyPay
 * handler as a Message whose what is 1 and whose obj is the result.
 */
package unnamed;

import android.os.Message;

import com.welvanix.propertyfunc.PropertyPay;

public class PayQueryTask implements Runnable {

	final PropertyPay pay;
	private final String query;
	public PayQueryTask(PropertyPay pay, String query){
		this.pay = pay;
		this.query = query;
	}
	
	@Override
	public void run() {
		PayApi payApi = new PayApi(pay);
		String result = payApi.request(query);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		PropertyPay.getHandler(pay).sendMessage(msg);
	}

}
