package unnamed;

/**
 * A goods row for GoodAdapter: its row layout, tip, name, price, market price and image path.
 */
public class GoodItem {
	private int layoutId;
	private String tip;
	private String name;
	private String newPrice;
	private String marketPrice;
	private String imagePath;

	public GoodItem(int layoutId, String tip, String name, String newPrice, String marketPrice, String imagePath) {
		this.layoutId = layoutId;
		this.tip = tip;
		this.name = name;
		this.newPrice = newPrice;
		this.marketPrice = marketPrice;
		this.imagePath = imagePath;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public String getTip() {
		return tip;
	}

	public String getName() {
		return name;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getImagePath() {
		return imagePath;
	}
}
