/*
 * Switches the comment input of PropertyPoolInfo into reply mode when a comment's reply action
 * fires.
 */
package unnamed;

import com.welvanix.adapters.PropertyPoolInfoAdapter;
import com.welvanix.propertyfunc.PropertyPoolInfo;

public class InfoReplyListener implements PropertyPoolInfoAdapter.OnItemReply {

	final PropertyPoolInfo info;
	public InfoReplyListener(PropertyPoolInfo info){
		this.info = info;
	}
	@Override
	public void OnItemReplyItem(String messageId, String nickName) {
		// The hint reads "tap to reply to" plus the nickname; the message id and reply type are
		// kept on the screen's public fields.
		PropertyPoolInfo.getInputEditText(info).setHint("点击回复消息给"+nickName);
		info.replyParentId = messageId;
		info.replyType = "1";

	}

}
