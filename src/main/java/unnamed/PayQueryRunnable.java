/*
 * Queries one order by its number on the running thread. It posts the result string to ChargePay's
 * handler with what 1, which keeps it apart from PayCheckRunnable's what 2 message on the same
 * handler.
 */
package unnamed;

import android.os.Message;

import com.welvanix.propertyfunc.ChargePay;

public class PayQueryRunnable implements Runnable {
    final ChargePay chargePay;
    private final String orderNo;

    public PayQueryRunnable(ChargePay chargePay, String orderNo) {
        this.chargePay = chargePay;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        PropertyPayClient payClient = new PropertyPayClient(chargePay);
        String result = payClient.queryOrder(orderNo);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        ChargePay.getHandler(chargePay).sendMessage(msg);
    }
}
