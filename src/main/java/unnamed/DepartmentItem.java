/*
 * Read-only holder for one community row. All three values are set once in the constructor and
 * only read afterwards.
 */
package unnamed;

/**
 * One community (plot): name, address and plot id.
 */
public class DepartmentItem {
	private String name;
	private String address;
	private String id;

	public DepartmentItem(String name, String address, String id) {
		this.name = name;
		this.address = address;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}
}
