package unnamed;

/**
 * A private message: in the inbox (sender id, name, portrait, last content, time, unread flag) or
 * in a conversation (ids, title, content, times, flags, the avatar to show and the row layout).
 */
public class MessageItem {

	private String id = "";
	private String userId = "";
	private String userName = "";
	private String toId = "";
	private String title = "";
	private String content = "";
	private String time = "";
	private String lastUpdate = "";
	private String isNew = "";
	private String parentId = "";
	private String status = "";
	private String headUrl = "";
	private int layoutId = 0;

	public MessageItem(String userId, String userName, String portrait, String content,
			String time, String isNew) {
		this.userId = userId;
		this.userName = userName;
		this.headUrl = portrait;
		this.content = content;
		this.time = time;
		this.isNew = isNew;
	}

	public MessageItem(String id, String fromId, String toId, String title, String content,
			String time, String lastUpdate, String isNew, String parentId, String status,
			String headUrl, int layoutId) {
		this.id = id;
		this.userId = fromId;
		this.toId = toId;
		this.title = title;
		this.content = content;
		this.time = time;
		this.lastUpdate = lastUpdate;
		this.isNew = isNew;
		this.parentId = parentId;
		this.status = status;
		this.headUrl = headUrl;
		this.layoutId = layoutId;
	}

	public String getId() { return id; }
	public String getMsgId() { return id; }
	/** The sender's id. */
	public String getUserId() { return userId; }
	public String getUserName() { return userName; }
	public String getToId() { return toId; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getLastUpdate() { return lastUpdate; }
	public String getNew() { return isNew; }
	public String getParentId() { return parentId; }
	public String getStatus() { return status; }
	/** The portrait path to show with the message. */
	public String getHeadUrl() { return headUrl; }
	public int getLayoutId() { return layoutId; }
}
