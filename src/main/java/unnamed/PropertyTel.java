/*
 * Holds one phone book entry as strings fixed at construction. Only the name and the number have
 * getters; id, plotId and isPass are stored without one.
 */
package unnamed;

/**
 * An entry of the property phone book.
 */
public class PropertyTel {
	private String id;
	private String name;
	private String tel;
	private String plotId;
	private String isPass;

	public PropertyTel(String id, String name, String tel, String plotId, String isPass) {
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.plotId = plotId;
		this.isPass = isPass;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}
}
