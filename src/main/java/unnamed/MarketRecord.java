package unnamed;

/**
 * A redemption in the points shop: count, time, prize, where to collect it and the store.
 */
public class MarketRecord {

	private String number;
	private String addTime;
	private String title;
	private String address;
	private String storeName;

	public MarketRecord(String number, String addTime, String title, String address, String storeName) {
		this.number = number;
		this.addTime = addTime;
		this.title = title;
		this.address = address;
		this.storeName = storeName;
	}

	public String getNumber() { return number; }
	public String getAddTime() { return addTime; }
	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public String getStoreName() { return storeName; }
}
