/*
 * Closes the loading dialog first, then passes the pay reply to handlePayInfo.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPay;

public class PayCallback implements ResponseCallback {
    final PropertyPay propertyPay;

    public PayCallback(PropertyPay pay) {
        this.propertyPay = pay;
    }

    @Override
    public void callback(String data) {
        AppUtils.dismissLoadingDialog();
        propertyPay.handlePayInfo(data);
    }


}
