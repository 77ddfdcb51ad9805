package unnamed;

import java.io.Serializable;

/**
 * What PropertyShopInfo needs to open a shop: its id and the distance shown in the list.
 */
public class ShopData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String distance;

	public ShopData(String storeId, String distance) {
		this.storeId = storeId;
		this.distance = distance;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getDistance() {
		return distance;
	}
}
