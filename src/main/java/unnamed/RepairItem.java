/*
 * Holds one repair request as thirteen strings fixed at construction and read back through
 * getters; plotId alone has no getter. Implementing Serializable lets it travel inside an Intent
 * or Bundle.
 */
package unnamed;

import java.io.Serializable;

/**
 * A repair request as the PropertyRepair list sends it. Passed to PropertyRepairInfo as "data".
 */
public class RepairItem implements Serializable {
	/**
	 * A fixed version stamp for Java serialization. Serialized copies written with a different
	 * value fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String plotId;
	private String title;
	private String description;
	private String contact;
	private String tel;
	private String reply;
	private String createTime;
	/**
	 * Status stays a raw string; this class gives no meaning to its values.
	 */
	private String status;
	/**
	 * Pictures is kept as one string, as given; nothing here splits it into separate images.
	 */
	private String pictures;
	private String name;
	private String phoneMob;

	public RepairItem(String id, String uid, String plotId, String title, String description, String contact, String tel,
			String reply, String createTime, String status, String pictures, String name, String phoneMob) {
		this.id = id;
		this.uid = uid;
		this.plotId = plotId;
		this.title = title;
		this.description = description;
		this.contact = contact;
		this.tel = tel;
		this.reply = reply;
		this.createTime = createTime;
		this.status = status;
		this.pictures = pictures;
		this.name = name;
		this.phoneMob = phoneMob;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public String getReply() {
		return reply;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public String getPictures() {
		return pictures;
	}

	public String getName() {
		return name;
	}

	public String getPhoneMob() {
		return phoneMob;
	}
}
