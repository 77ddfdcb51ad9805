package unnamed;

/**
 * The signed-in member as the application keeps it. The screens store the member fields through
 * these setters (MineActivity: user_id in name, portrait in size, status in price, is_bind in
 * code, is_complete in stock, plot_name in origin, unread in barcode); the display name is the
 * brand.
 */
public class UserInfo {

	private String name = "";
	private String size = "";
	private String price = "";
	private String code = "";
	private String stock = "";
	private String origin = "";
	private String barcode = "";
	private String brand = "";
	private String title = "";
	private String phone = "";

	public UserInfo(String name, String size, String price, String code, String stock,
			String origin, String barcode) {
		this.name = name;
		this.size = size;
		this.price = price;
		this.code = code;
		this.stock = stock;
		this.origin = origin;
		this.barcode = barcode;
	}

	/** Login details: the user name to prefill and the phone. */
	public UserInfo(String title, String phone) {
		this.title = title;
		this.phone = phone;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getStock() { return stock; }
	public void setStock(String stock) { this.stock = stock; }
	public String getOrigin() { return origin; }
	public void setOrigin(String origin) { this.origin = origin; }
	public String getBarcode() { return barcode; }
	public void setBarcode(String barcode) { this.barcode = barcode; }
	public String getBrand() { return brand; }
	public void setBrand(String brand) { this.brand = brand; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	/** The display name (nick name, or user name when it has none). */
	public String getUserName() { return brand; }
}
