/*
 * Holds one vehicle record as eight strings, set once by the constructor and read back through
 * getters. It implements Serializable, so it can be written and read with Java object
 * serialization.
 */
package unnamed;

import java.io.Serializable;

/**
 * A saved vehicle record from PropertyCarSearch, with the lookup page url the list was sent with.
 */
public class LawItem implements Serializable {
	/**
	 * A fixed id keeps serialized items readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No field is checked for null; each getter returns exactly what the constructor was given.
	 */
	private String url, id, carType, carNumber, carProvince, bodyNumber, city, carBrand;

	public LawItem(String url, String id, String carType, String carNumber, String carProvince,
			String bodyNumber, String city, String carBrand) {
		this.url = url;
		this.id = id;
		this.carType = carType;
		this.carNumber = carNumber;
		this.carProvince = carProvince;
		this.bodyNumber = bodyNumber;
		this.city = city;
		this.carBrand = carBrand;
	}

	public String getUrl() { return url; }
	public String getId() { return id; }
	public String getCarType() { return carType; }
	public String getCarNumber() { return carNumber; }
	public String getCarProvince() { return carProvince; }
	public String getBodyNumber() { return bodyNumber; }
	public String getCity() { return city; }
	public String getCarBrand() { return carBrand; }
}
