/*
 * Eagerly made singleton holding the two small-pay limits as strings, both empty until setLimits
 * copies them from a reply object.
 */
package unnamed;

import org.json.JSONObject;

/** Limits of small password-free payments for the logged-in user. */
public class SmallPayLimitHolder {

	private static SmallPayLimitHolder instance = new SmallPayLimitHolder();

	private String dailyLimit = "";
	private String singleLimit = "";

	public static SmallPayLimitHolder getInstance() {
		return instance;
	}

	public void setLimits(JSONObject o) {
		// optString gives an empty string for a missing key, so an absent limit reads as blank.
		dailyLimit = o.optString("SMALLPAYDAYLIMIT");
		singleLimit = o.optString("SMALLPAYSINGLELIMIT");
	}

	public String getDailyLimit() {
		return dailyLimit;
	}

	public String getSingleLimit() {
		return singleLimit;
	}
}
