/*
 * Holder of one carpool post's eleven text fields. They are set only in the constructor and read
 * through plain getters. No field is checked or converted, so null or empty values pass straight
 * to whatever shows them.
 */
package unnamed;

/**
 * One carpool post from PropertyCar lists: route, start time, car and the poster.
 */
public class PoolItem {
	private String id, from, to, startTime, addTime, type, carType, road, desc, portrait, userName;

	/**
	 * Arguments follow the field order and are all strings, so swapped arguments compile without
	 * complaint.
	 */
	public PoolItem(String id, String from, String to, String startTime, String addTime, String type,
			String carType, String road, String desc, String portrait, String userName) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.startTime = startTime;
		this.addTime = addTime;
		this.type = type;
		this.carType = carType;
		this.road = road;
		this.desc = desc;
		this.portrait = portrait;
		this.userName = userName;
	}

	public String getId() { return id; }
	public String getFrom() { return from; }
	public String getTo() { return to; }
	public String getStartTime() { return startTime; }
	public String getAddTime() { return addTime; }
	public String getType() { return type; }
	public String getCarType() { return carType; }
	public String getRoad() { return road; }
	public String getDesc() { return desc; }
	public String getPortrait() { return portrait; }
	public String getUserName() { return userName; }
}
