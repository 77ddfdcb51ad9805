/*
 * Read-only value for one laundry order row. The constructor stores seven strings in the given
 * order, and each getter returns its field unchanged, with no parsing or checks.
 */
package unnamed;

/**
 * One laundry order of the order list.
 */
public class WashingOrder {
	private String id;
	private String getTime;
	private String status;
	private String isPraise;
	private String quantity;
	private String address;
	private String addTime;

	/**
	 * All seven parameters are Strings, so a wrong order still compiles. Callers must keep the
	 * sequence id, getTime, status, isPraise, quantity, address, addTime.
	 */
	public WashingOrder(String id, String getTime, String status, String isPraise, String quantity,
			String address, String addTime) {
		this.id = id;
		this.getTime = getTime;
		this.status = status;
		this.isPraise = isPraise;
		this.quantity = quantity;
		this.address = address;
		this.addTime = addTime;
	}

	public String getId() {
		return id;
	}

	public String getGetTime() {
		return getTime;
	}

	public String getStatus() {
		return status;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getAddress() {
		return address;
	}

	public String getAddTime() {
		return addTime;
	}
}
