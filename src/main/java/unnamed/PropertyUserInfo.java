/*
 * Bundles the nine profile strings passed to the constructor into one object. It has no getters or
 * setters, so its shown members offer no way to read the values back.
 */
package unnamed;

/**
 * The owner's property details read with the profile: plot, room, wallet and unpaid bills.
 */
public class PropertyUserInfo {
	private String userId;
	private String realName;
	private String phoneMob;
	private String plotName;
	private String orderCount;
	/**
	 * Stored as a string like every other field; no conversion to a boolean happens here.
	 */
	private String done;
	private String wallet;
	private String roomName;
	private String portrait;

	public PropertyUserInfo(String userId, String realName, String phoneMob, String plotName, String orderCount, String done,
			String wallet, String roomName, String portrait) {
		this.userId = userId;
		this.realName = realName;
		this.phoneMob = phoneMob;
		this.plotName = plotName;
		this.orderCount = orderCount;
		this.done = done;
		this.wallet = wallet;
		this.roomName = roomName;
		this.portrait = portrait;
	}
}
