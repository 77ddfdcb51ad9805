package unnamed;

/**
 * A points record: the member's total, what the points were for, when, and how many.
 */
public class ScoreRecord {

	private String total;
	private String title;
	private String addTime;
	private String score;

	public ScoreRecord(String total, String title, String addTime, String score) {
		this.total = total;
		this.title = title;
		this.addTime = addTime;
		this.score = score;
	}

	public String getTotal() { return total; }
	public String getTitle() { return title; }
	public String getAddTime() { return addTime; }
	public String getScore() { return score; }
}
