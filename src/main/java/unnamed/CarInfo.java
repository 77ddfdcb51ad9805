package unnamed;

/**
 * One car of a binding application: its type and plate number.
 */
public class CarInfo {
	private String carType;
	private String carNumber;

	public CarInfo(String carType, String carNumber) {
		this.carType = carType;
		this.carNumber = carNumber;
	}

	public String getCarType() {
		return carType;
	}

	public String getCarNumber() {
		return carNumber;
	}
}
