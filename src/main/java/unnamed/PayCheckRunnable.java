/*
 * Runs the payment check on whichever thread executes this runnable. It posts the boxed boolean
 * result to ChargePay's handler with what 2, so the result is handled on the handler's thread.
 */
package unnamed;

import android.os.Message;

import com.welvanix.propertyfunc.ChargePay;

public class PayCheckRunnable implements Runnable {
    final ChargePay chargePay;

    public PayCheckRunnable(ChargePay chargePay) {
        this.chargePay = chargePay;
    }

    @Override
    public void run() {
        PropertyPayClient payClient = new PropertyPayClient(chargePay);
        boolean isUnion = payClient.checkPayment();
        Message msg = new Message();
        msg.what = 2;
        msg.obj = isUnion;
        ChargePay.getHandler(chargePay).sendMessage(msg);
    }
}
