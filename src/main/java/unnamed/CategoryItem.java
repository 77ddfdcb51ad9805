package unnamed;

/**
 * A category: a store category (id, name, image) or a "more" service entry (needs token, is a
 * web page, name, image, key).
 */
public class CategoryItem {

	private String cateId = "";
	private String cateName = "";
	private String cateImage = "";
	private Boolean token = false;
	private Boolean web = false;
	private String key = "";

	public CategoryItem(String cateId, String cateName, String cateImage) {
		this.cateId = cateId;
		this.cateName = cateName;
		this.cateImage = cateImage;
	}

	public CategoryItem(Boolean token, Boolean web, String name, String image, String key) {
		this.token = token;
		this.web = web;
		this.cateName = name;
		this.cateImage = image;
		this.key = key;
	}

	public String getCateId() { return cateId; }
	public String getCateName() { return cateName; }
	public String getCateImage() { return cateImage; }
	public String getName() { return cateName; }
	public String getImage() { return cateImage; }
	public Boolean isToken() { return token; }
	public Boolean isWeb() { return web; }
	public String getKey() { return key; }
}
