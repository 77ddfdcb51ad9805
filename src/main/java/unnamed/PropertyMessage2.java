/*
 * Serializable record of one message to the property office and its reply, filled once through the
 * constructor. Only the body, reply, add time and reply flag can be read back through getters.
 */
package unnamed;

import java.io.Serializable;

/**
 * A message left to the property office, with its reply. Passed to PropertyWordInfo as "data".
 */
public class PropertyMessage2 implements Serializable {
	/**
	 * An explicit serial version keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String plotId;
	private String userId;
	private String msgBody;
	private String msgReply;
	private String addTime;
	private String replyTime;
	/**
	 * Kept as the server's text, not converted to a boolean.
	 */
	private String isReply;

	public PropertyMessage2(String id, String plotId, String userId, String msgBody, String msgReply, String addTime,
			String replyTime, String isReply) {
		this.id = id;
		this.plotId = plotId;
		this.userId = userId;
		this.msgBody = msgBody;
		this.msgReply = msgReply;
		this.addTime = addTime;
		this.replyTime = replyTime;
		this.isReply = isReply;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public String getMsgReply() {
		return msgReply;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getIsReply() {
		return isReply;
	}
}
