/*
 * City id and name, set once by the constructor, with no setters and no null checks.
 */
package unnamed;

/**
 * A city: id and name.
 */
public class CityItem {

	private String id;
	private String name;

	public CityItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}
