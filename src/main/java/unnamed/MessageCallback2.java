/*
 * Closes the loading dialog and passes the notice reply to parseNotices.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyMessage;

import org.json.JSONException;

/**
 * 消息回调
 */
public class MessageCallback2 implements ResponseCallback {
    final PropertyMessage propertyMessage;

    public MessageCallback2(PropertyMessage message) {
        this.propertyMessage = message;
    }

    @Override
    public void callback(String back) {
        try {
            // The dialog is dismissed before parsing, so it also closes when parseNotices throws;
            // that exception is reported.
            AppUtils.dismissLoadingDialog();
            propertyMessage.parseNotices(back);
        } catch (JSONException e) {
            AppUtils.reportException(propertyMessage, e);
        }
    }
}
