/*
 * Serializable holder for one bank card. fromJson fills the server fields, while CVN, expiry and
 * verify info start empty and are filled by setters. Every field starts as empty text, and
 * optString gives empty text for a missing key, so a getter returns null only after a setter was
 * passed null. Several getters and setters are aliases that share one field.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A bank card as the pay server describes it, with its limits, plus what the user types on the pay
 * pages (phone, CVN2 or verify info, expiry). Passed between screens as extra "bankInfo".
 */
public class BankCard implements Serializable {

	/**
	 * A fixed version number lets Java serialization read a card back from an extra as the same
	 * class version.
	 */
	private static final long serialVersionUID = 1L;

	private String cardNo = "";
	private String cardTypeCode = "";
	private String bankName = "";
	private String bankCode = "";
	private String cardlessPayFlag = "";
	private String supportStatus = "";
	private String commonFlag = "";
	private String smallPayFlag = "";
	private String smallPayUsedAmount = "";
	private String usedAmount = "";
	private String minLimit = "";
	private String maxLimit = "";
	private String phone = "";
	private String cvn = "";
	private String expiry = "";
	private String verifyInfo = "";

	/** Reads a card from a reply row (CARDNO, CARDTYPE, BANKNAME ...). */
	public static BankCard fromJson(JSONObject o) {
		BankCard card = new BankCard();
		card.cardNo = o.optString("CARDNO");
		card.cardTypeCode = o.optString("CARDTYPE");
		card.bankName = o.optString("BANKNAME");
		card.bankCode = o.optString("BANKCODE");
		card.cardlessPayFlag = o.optString("NOCARDFLAG");
		card.supportStatus = o.optString("SUPPORTSTATUS");
		card.commonFlag = o.optString("COMMONFLAG");
		card.smallPayFlag = o.optString("SMALLPAYFLAG");
		card.smallPayUsedAmount = o.optString("SMALLPAYUSED");
		card.usedAmount = o.optString("USEDAMT");
		card.minLimit = o.optString("MINAMT");
		card.maxLimit = o.optString("MAXAMT");
		// MOBILE fills phone, which the pay pages may later replace through setPhone.
		card.phone = o.optString("MOBILE");
		return card;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Alias of getCardNo; both read cardNo.
	 */
	public String getCardNumber() {
		return cardNo;
	}

	public String getCardTypeCode() {
		return cardTypeCode;
	}

	/**
	 * Alias of getCardTypeCode; both read the CARDTYPE value.
	 */
	public String getCardType() {
		return cardTypeCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getCardlessPayFlag() {
		return cardlessPayFlag;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public String getCommonFlag() {
		return commonFlag;
	}

	public String getSmallPayFlag() {
		return smallPayFlag;
	}

	public String getSmallPayUsedAmount() {
		return smallPayUsedAmount;
	}

	public String getUsedAmount() {
		return usedAmount;
	}

	public String getMinLimit() {
		return minLimit;
	}

	public String getMaxLimit() {
		return maxLimit;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCvn() {
		return cvn;
	}

	public void setCvn(String cvn) {
		this.cvn = cvn;
	}

	/**
	 * Alias of setCvn; both write cvn.
	 */
	public void setCvnValue(String cvn) {
		this.cvn = cvn;
	}

	/** Expiry as yymm. */
	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * Alias of setExpiry; both write expiry, in the yymm form.
	 */
	public void setValidity(String validity) {
		this.expiry = validity;
	}

	public String getVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(String verifyInfo) {
		this.verifyInfo = verifyInfo;
	}
}
