/*
 * Immutable holder of one nearby shop's fields as strings, filled once through the constructor and
 * read through getters; nothing here parses or checks any value.
 */
package unnamed;

/**
 * One shop of the nearby list (PropertyAroundStore/getShops).
 */
public class Shop {
	private String storeId;
	private String storeName;
	private String storeDesc;
	private String address;
	private String phone;
	private String logo;
	/**
	 * isOut and isCheck stay the raw strings given, not booleans, so callers compare the text
	 * themselves.
	 */
	private String isOut;
	private String isCheck;
	/**
	 * Opening hours and distance are also raw strings, passed through without formatting.
	 */
	private String startTime;
	private String endTime;
	private String distance;

	/**
	 * All eleven arguments are Strings in a fixed order, so swapping two still compiles; keep the
	 * order from storeId through distance when calling.
	 */
	public Shop(String storeId, String storeName, String storeDesc, String address, String phone,
			String logo, String isOut, String isCheck, String startTime, String endTime, String distance) {
		this.storeId = storeId;
		this.storeName = storeName;
		this.storeDesc = storeDesc;
		this.address = address;
		this.phone = phone;
		this.logo = logo;
		this.isOut = isOut;
		this.isCheck = isCheck;
		this.startTime = startTime;
		this.endTime = endTime;
		this.distance = distance;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreDesc() {
		return storeDesc;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLogo() {
		return logo;
	}

	public String getIsOut() {
		return isOut;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDistance() {
		return distance;
	}
}
