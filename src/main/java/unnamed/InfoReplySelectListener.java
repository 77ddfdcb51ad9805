/*
 * Does the same reply setup as InfoReplyListener, but reaches PropertyPoolInfo through the
 * InfoSubmitCallback that creates it and attaches it to the adapter rebuilt after a successful
 * submit.
 */
package unnamed;

import com.welvanix.adapters.PropertyPoolInfoAdapter;
import com.welvanix.propertyfunc.PropertyPoolInfo;

/**
 * 回复评论或留言
 */
class InfoReplySelectListener implements PropertyPoolInfoAdapter.OnItemReply {

	final InfoSubmitCallback outer;
	InfoReplySelectListener(InfoSubmitCallback outer){
		this.outer = outer;
	}

	@Override
	public void OnItemReplyItem(String messageId, String nickName) {
		PropertyPoolInfo.getInputEditText(this.outer.info).setHint(
				"点击回复消息给" + nickName);
		this.outer.info.replyParentId = messageId;
		this.outer.info.replyType = "1";

	}

}
