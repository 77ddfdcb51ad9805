/*
 * A plain data holder filled in one of three shapes, chosen by constructor: a city (id, name,
 * parent id, plots), a priced entry (price, id, name) or an ad slide (content, clickable flag,
 * url). Fields the chosen constructor does not set stay "" or false, and plots starts as an empty
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A city (id, name, parent, its plots), a laundry city (price, id, name) or an ad slide
 * (content, clickable, url).
 */
public class City {

	private String id = "";
	private String name = "";
	private String parentId = "";
	private String price = "";
	private String content = "";
	private String url = "";
	private Boolean clickable = false;
	private List<ContactInfo> plots = new ArrayList<ContactInfo>();

	public City() {
	}

	/**
	 * Argument order is price, id, name.
	 */
	public City(String price, String id, String name) {
		this.price = price;
		this.id = id;
		this.name = name;
	}

	/**
	 * Told apart from the other three-argument constructor only by its Boolean second parameter.
	 */
	public City(String content, Boolean clickable, String url) {
		this.content = content;
		this.clickable = clickable;
		this.url = url;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public String getPrice() { return price; }
	public String getContent() { return content; }
	public String getUrl() { return url; }
	public Boolean isClickable() { return clickable; }
	public List<ContactInfo> getPlots() { return plots; }
	/**
	 * Replaces the list itself, so a null passed here makes getPlots return null.
	 */
	public void setPlots(List<ContactInfo> plots) { this.plots = plots; }
}
