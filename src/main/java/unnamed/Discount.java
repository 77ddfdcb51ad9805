/*
 * Read-only value object for one discount entry. The constructor fixes all seven strings in order,
 * and the getters return them unchanged with no parsing or null checks.
 */
package unnamed;

/**
 * A nearby shop's discount: id, title, summary, time, picture, the shop's logo and name.
 */
public class Discount {
	private String id;
	private String title;
	private String summary;
	private String addTime;
	private String image;
	private String head;
	private String from;

	/**
	 * Argument order matters because all seven are Strings. Swapping two of them, say image and
	 * head, still compiles but shows the logo as the picture.
	 */
	public Discount(String id, String title, String summary, String addTime, String image, String head, String from) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.addTime = addTime;
		this.image = image;
		this.head = head;
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getImage() {
		return image;
	}

	public String getHead() {
		return head;
	}

	public String getFrom() {
		return from;
	}
}
