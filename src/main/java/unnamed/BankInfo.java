/*
 * Holds one bank row of the pay service's reply. It is filled only by fromJson, read through
 * getters, and Serializable with a fixed serialVersionUID.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/** A bank the pay service supports, with its limits. */
public class BankInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankCode = "";
	private String bankName = "";
	private String cardTypes = "";
	private String singleLimit = "";
	private String dayLimit = "";

	/**
	 * Each field takes optString of its upper-case key, so a missing key gives an empty string,
	 * never null. Limits stay text and are printed as received.
	 */
	public static BankInfo fromJson(JSONObject o) {
		BankInfo bank = new BankInfo();
		bank.bankCode = o.optString("BANKCODE");
		bank.bankName = o.optString("BANKNAME");
		bank.cardTypes = o.optString("CARDTYPES");
		bank.singleLimit = o.optString("SINGLELIMIT");
		bank.dayLimit = o.optString("DAYLIMIT");
		return bank;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	/** Card types the bank supports, as text (e.g. "借记卡/信用卡"). */
	public String getCardTypes() {
		return cardTypes;
	}

	public String getSingleLimit() {
		return singleLimit;
	}

	public String getDayLimit() {
		return dayLimit;
	}
}
