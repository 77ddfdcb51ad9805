package unnamed;

import java.io.Serializable;

/**
 * A laundry review: id (title), writer id, text (url), nick name (description), time and whether
 * it has a reply. WashRemarkInfo gets it as extra "data".
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String userId;
	private String url;
	private String description;
	private String date;
	private int reply;

	public Article(String title, String userId, String url, String description, String date, int reply) {
		this.title = title;
		this.userId = userId;
		this.url = url;
		this.description = description;
		this.date = date;
		this.reply = reply;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public int getReply() {
		return reply;
	}
}
