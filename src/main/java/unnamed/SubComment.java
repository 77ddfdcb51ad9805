/*
 * Immutable reply holder of three strings, content, time and author name, set in the constructor
 * and only read afterward.
 */
package unnamed;

/**
 * A reply to a carpool comment.
 */
public class SubComment {
	private String content, addTime, userName;

	public SubComment(String content, String addTime, String userName) {
		this.content = content;
		this.addTime = addTime;
		this.userName = userName;
	}

	public String getContent() { return content; }
	public String getAddTime() { return addTime; }
	public String getUserName() { return userName; }
}
