/*
 * Closes the property pay activity when the reply dialog reports that its reply item was chosen.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyPay;

/**
 * 物业缴费回调
 */
public class PayReplyListener implements MessageDialog2.ReplyListener {
    final PropertyPay propertyPay;

    public PayReplyListener(PropertyPay pay) {
        this.propertyPay = pay;
    }

    @Override
    public void OnItemReplyItem() {
        propertyPay.finish();
    }
}
