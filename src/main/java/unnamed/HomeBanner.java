package unnamed;

/**
 * A home banner: id, image url, title, and what a tap does (type 1 opens the value as a url, 2 opens the good with that id).
 */
public class HomeBanner {

	private String id;
	private String imageUrl;
	private String title;
	private String actionType;
	private String actionValue;

	public HomeBanner(String id, String imageUrl, String title, String actionType, String actionValue) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.title = title;
		this.actionType = actionType;
		this.actionValue = actionValue;
	}

	public String getId() { return id; }
	public String getImageUrl() { return imageUrl; }
	public String getTitle() { return title; }
	public String getActionType() { return actionType; }
	public String getActionValue() { return actionValue; }
}
