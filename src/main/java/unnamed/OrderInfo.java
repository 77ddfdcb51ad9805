package unnamed;

/**
 * One question or review left on a shop: text, time, author and the author's portrait.
 */
public class OrderInfo {
	private String content;
	private String addTime;
	private String userName;
	private String portrait;

	public OrderInfo(String content, String addTime, String userName, String portrait) {
		this.content = content;
		this.addTime = addTime;
		this.userName = userName;
		this.portrait = portrait;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getPortrait() {
		return portrait;
	}
}
