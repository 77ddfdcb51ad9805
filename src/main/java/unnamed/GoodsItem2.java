/*
 * Plain holder for one goods row of a store list; every field is kept as the string given and
 * returned unchanged.
 */
package unnamed;

/**
 * A store's goods row: id, name, price, on sale flag, added time.
 */
public class GoodsItem2 {

	private String goodsId;
	private String goodsName;
	private String price;
	/**
	 * A string as given; this class checks and interprets none of its values.
	 */
	private String isOn;
	private String addTime;

	public GoodsItem2(String goodsId, String goodsName, String price, String isOn, String addTime) {
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.price = price;
		this.isOn = isOn;
		this.addTime = addTime;
	}

	public String getGoodsId() { return goodsId; }
	public String getGoodsName() { return goodsName; }
	public String getPrice() { return price; }
	public String getIsOn() { return isOn; }
	public String getAddTime() { return addTime; }
}
