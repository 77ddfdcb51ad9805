/*
 * Closes the message activity when the reply dialog reports that its reply item was chosen.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyMessage;

/**
 * 消息回复
 */
public class MessageReplyListener implements MessageDialog2.ReplyListener {
    final PropertyMessage propertyMessage;

    public MessageReplyListener(PropertyMessage message) {
        this.propertyMessage = message;
    }

    @Override
    public void OnItemReplyItem() {
        propertyMessage.finish();
    }
}
