/*
 * Holds one notice as strings set once by the constructor. Getters expose the id, title, content,
 * publish time and abstruct; plotId is stored but has no getter.
 */
package unnamed;

/**
 * A property notice as the PropertyNotice list sends it.
 */
public class PropertyNotice {
	private String id;
	private String plotId;
	private String title;
	private String content;
	/**
	 * Kept exactly as given to the constructor, with no date parsing or format check.
	 */
	private String publishTime;
	private String abstruct;

	public PropertyNotice(String id, String plotId, String title, String content, String publishTime, String abstruct) {
		this.id = id;
		this.plotId = plotId;
		this.title = title;
		this.content = content;
		this.publishTime = publishTime;
		this.abstruct = abstruct;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getAbstruct() {
		return abstruct;
	}
}
