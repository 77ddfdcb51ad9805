/*
 * Read-only holder for one coupon row. The constructor stores six strings in the given order, and
 * each getter returns its field unchanged, with no parsing or checks. Null or empty values pass
 * straight through.
 */
package unnamed;

/**
 * One of my laundry coupons: id, title, prize, address, status and phone.
 */
public class UserDetails {
	private String id;
	private String title;
	private String prize;
	private String address;
	private String status;
	private String tel;

	/**
	 * All six parameters are Strings, so callers that swap two of them still compile.
	 */
	public UserDetails(String id, String title, String prize, String address, String status, String tel) {
		this.id = id;
		this.title = title;
		this.prize = prize;
		this.address = address;
		this.status = status;
		this.tel = tel;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrize() {
		return prize;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
	}

	public String getTel() {
		return tel;
	}
}
