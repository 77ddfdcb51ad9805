package unnamed;

/**
 * A laundry coupon that points buy: the user's points, then the coupon's id, title, description,
 * price in points, number left and image.
 */
public class Coupon {
	private String userPoint;
	private String id;
	private String title;
	private String desc;
	private String point;
	private String number;
	private String image;

	public Coupon(String userPoint, String id, String title, String desc, String point, String number, String image) {
		this.userPoint = userPoint;
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.point = point;
		this.number = number;
		this.image = image;
	}

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPoint() {
		return point;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}
}
