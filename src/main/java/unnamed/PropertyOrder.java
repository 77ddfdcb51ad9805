/*
 * Holds one bill's header fields as strings fixed by the constructor, plus a list of cost lines
 * that grows through addItem after construction. Callers read the lines back by position with
 * getItemCount and getItem. Only the amount, the times and the owner, room and plot names have
 * getters.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A property bill with its cost lines, as the PropertyCheck lists send it.
 */
public class PropertyOrder {
	private String id;
	private String orderId;
	private String plotId;
	private String unitId;
	private String doorplateId;
	private String ownerId;
	/**
	 * The amount stays the string it was given; nothing here checks it as a number or rounds it.
	 */
	private String orderAmount;
	private String status;
	private String addTime;
	private String payTime;
	private String remark;
	private String payCode;
	private String payLog;
	private String ownerName;
	private String roomName;
	private String plotName;
	/**
	 * Starts empty, so an order that is never given lines reports a count of zero. Lines keep the
	 * order in which they were added.
	 */
	private ArrayList<PropertyOrderItem> items = new ArrayList<PropertyOrderItem>();

	public PropertyOrder(String id, String orderId, String plotId, String unitId, String doorplateId, String ownerId,
			String orderAmount, String status, String addTime, String payTime, String remark, String payCode, String payLog,
			String ownerName, String roomName, String plotName) {
		this.id = id;
		this.orderId = orderId;
		this.plotId = plotId;
		this.unitId = unitId;
		this.doorplateId = doorplateId;
		this.ownerId = ownerId;
		this.orderAmount = orderAmount;
		this.status = status;
		this.addTime = addTime;
		this.payTime = payTime;
		this.remark = remark;
		this.payCode = payCode;
		this.payLog = payLog;
		this.ownerName = ownerName;
		this.roomName = roomName;
		this.plotName = plotName;
	}

	/**
	 * Appends with no check for null, duplicates or a line whose orderId differs from this
	 * order's.
	 */
	public void addItem(PropertyOrderItem item) {
		items.add(item);
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * Follows ArrayList.get, so an index outside 0 to getItemCount() - 1 throws
	 * IndexOutOfBoundsException.
	 */
	public PropertyOrderItem getItem(int index) {
		return items.get(index);
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getPlotName() {
		return plotName;
	}
}
