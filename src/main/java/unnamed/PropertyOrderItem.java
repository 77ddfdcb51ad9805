/*
 * Holds one cost line as four strings fixed by the constructor. Only the cost name and charge can
 * be read back; the order and cost ids are kept but have no getters.
 */
package unnamed;

/**
 * One cost line of a property bill.
 */
public class PropertyOrderItem {
	private String orderId;
	private String costId;
	private String costName;
	private String costCharge;

	public PropertyOrderItem(String orderId, String costId, String costName, String costCharge) {
		this.orderId = orderId;
		this.costId = costId;
		this.costName = costName;
		this.costCharge = costCharge;
	}

	public String getCostName() {
		return costName;
	}

	public String getCostCharge() {
		return costCharge;
	}
}
