/*
 * Holds one product, whose fields are fixed by the constructor, plus a growable list of gallery
 * image urls filled through addImage. getItemId returns the same value as getGoodsId, and getTip
 * returns the same value as getName.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A product: name, ids, category, brand, default image, price, market price and its gallery images.
 */
public class GoodsItem {

	private String name;
	private String goodsId;
	private String storeId;
	private String cateName;
	private String brand;
	private String defaultImage;
	private String price;
	private String marketPrice;

	public GoodsItem(String name, String goodsId, String storeId, String cateName, String brand, String defaultImage, String price, String marketPrice) {
		this.name = name;
		this.goodsId = goodsId;
		this.storeId = storeId;
		this.cateName = cateName;
		this.brand = brand;
		this.defaultImage = defaultImage;
		this.price = price;
		this.marketPrice = marketPrice;
	}

	public String getName() { return name; }
	public String getGoodsId() { return goodsId; }
	public String getStoreId() { return storeId; }
	public String getCateName() { return cateName; }
	public String getBrand() { return brand; }
	public String getDefaultImage() { return defaultImage; }
	public String getPrice() { return price; }
	public String getMarketPrice() { return marketPrice; }

	/**
	 * Starts empty for every item, and getImages returns this same list rather than a copy, so
	 * adding to the returned list changes the item.
	 */
	private ArrayList<String> images = new ArrayList<String>();

	/**
	 * Keeps urls in the order they are added, with no check for null or duplicate entries.
	 */
	public void addImage(String url) { images.add(url); }
	public ArrayList<String> getImages() { return images; }
	public String getItemId() { return goodsId; }
	/** The topic a consult message starts with. */
	public String getTip() { return name; }
}
