package unnamed;

/**
 * A prize in the points shop: id, title, points needed, card value and how many are left.
 */
public class ShopItem {

	private String id;
	private String title;
	private String score;
	private String card;
	private String number;

	public ShopItem(String id, String title, String score, String card, String number) {
		this.id = id;
		this.title = title;
		this.score = score;
		this.card = card;
		this.number = number;
	}

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getScore() { return score; }
	public String getCard() { return card; }
	public String getNumber() { return number; }
}
