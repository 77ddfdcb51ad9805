package unnamed;

import java.io.Serializable;

/**
 * A pickup address (id, contact, time added, city, region, street, phone, city and region ids),
 * or a region of a city (id, city id, name). Passed to EditAddress as the "data" extra.
 */
public class AddressItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String realName = "";
	private String addTime = "";
	private String cityName = "";
	private String name = "";
	private String address = "";
	private String tel = "";
	private String cityId = "";
	private String regionId = "";

	public AddressItem(String id, String realName, String addTime, String cityName,
			String regionName, String address, String tel, String cityId, String regionId) {
		this.id = id;
		this.realName = realName;
		this.addTime = addTime;
		this.cityName = cityName;
		this.name = regionName;
		this.address = address;
		this.tel = tel;
		this.cityId = cityId;
		this.regionId = regionId;
	}

	public AddressItem(String regionId, String cityId, String regionName) {
		this.id = regionId;
		this.regionId = regionId;
		this.cityId = cityId;
		this.name = regionName;
	}

	public String getId() { return id; }
	public String getRealName() { return realName; }
	public String getAddTime() { return addTime; }
	public String getCityName() { return cityName; }
	/** The region's name. */
	public String getName() { return name; }
	public String getRegionName() { return name; }
	public String getAddress() { return address; }
	public String getTel() { return tel; }
	public String getCityId() { return cityId; }
	public String getRegionId() { return regionId; }
}
