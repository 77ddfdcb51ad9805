/*
 * One carpool comment's fields, set once by the constructor, plus a list of replies that
 * addSubComment appends to in call order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A comment on a carpool post, with the replies made to it.
 */
public class Comment {
	private String id, carId, content, addTime, parentId, userImage, userName;
	/**
	 * Starts empty; getSubComments returns this same list, so a caller that adds to it changes the
	 * comment.
	 */
	private ArrayList<SubComment> subComments = new ArrayList<SubComment>();

	public Comment(String id, String carId, String content, String addTime, String parentId,
			String userImage, String userName) {
		this.id = id;
		this.carId = carId;
		this.content = content;
		this.addTime = addTime;
		this.parentId = parentId;
		this.userImage = userImage;
		this.userName = userName;
	}

	/**
	 * No duplicate check: adding the same reply twice lists it twice.
	 */
	public void addSubComment(SubComment sub) {
		subComments.add(sub);
	}

	public ArrayList<SubComment> getSubComments() { return subComments; }
	public String getId() { return id; }
	public String getCarId() { return carId; }
	public String getContent() { return content; }
	public String getAddTime() { return addTime; }
	public String getParentId() { return parentId; }
	public String getUserImage() { return userImage; }
	public String getUserName() { return userName; }
}
