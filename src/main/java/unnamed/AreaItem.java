package unnamed;

/**
 * A building, unit or room (or plot): its id and name.
 */
public class AreaItem {

	private String id;
	private String name;

	public AreaItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}
