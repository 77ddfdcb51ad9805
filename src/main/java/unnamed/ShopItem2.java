package unnamed;

/**
 * A nearby shop category: name, image url and the category id it links to.
 */
public class ShopItem2 {

	private String name;
	private String image;
	private String link;

	public ShopItem2(String name, String image, String link) {
		this.name = name;
		this.image = image;
		this.link = link;
	}

	public String getName() { return name; }
	public String getImage() { return image; }
	public String getLink() { return link; }
}
