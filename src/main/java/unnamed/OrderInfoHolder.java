/*
 * Singleton that holds the current order's fields as strings. setOrder overwrites the order part
 * from an order query reply, and setResult overwrites the result part from a pay result reply. The
 * getters read the latest values. Every field starts as an empty string, so a read before either
 * setter gives empty text, not null.
 */
package unnamed;

import org.json.JSONObject;

/** The order being paid, as the server answered the order query, and the result of its payment. */
public class OrderInfoHolder {

	/**
	 * Created once when the class loads and never replaced, so every caller shares this object.
	 */
	private static OrderInfoHolder instance = new OrderInfoHolder();

	private String orderNo = "";
	private String amount = "";
	private String channelCode = "";
	private String merchantName = "";
	private String payDate = "";
	private String payTime = "";
	private String payStatus = "";
	private String statusText = "";
	private String openDate = "";
	private String bankName = "";
	private String cardType = "";
	private String cardNumber = "";

	public static OrderInfoHolder getInstance() {
		return instance;
	}

	/** Fills the order from the order query reply. */
	public void setOrder(JSONObject o) {
		// optString turns a missing key into an empty string, so each call also clears any order
		// field the reply lacks.
		orderNo = o.optString("ORDERNO");
		amount = o.optString("AMOUNT");
		channelCode = o.optString("CHANNEL");
		merchantName = o.optString("MERNAME");
		payDate = o.optString("ORDERDATE");
		payTime = o.optString("ORDERTIME");
		payStatus = o.optString("PAYSTATUS");
		statusText = o.optString("STATUSMSG");
	}

	/** Fills the payment result from a pay result reply. */
	public void setResult(JSONObject o) {
		// Status and its text keep their earlier values when the result reply lacks them. The four
		// fields below are reset to empty instead.
		payStatus = o.optString("PAYSTATUS", payStatus);
		statusText = o.optString("STATUSMSG", statusText);
		openDate = o.optString("PAYDATETIME");
		bankName = o.optString("BANKNAME");
		cardType = o.optString("CARDTYPENAME");
		cardNumber = o.optString("CARDNO");
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getAmount() {
		return amount;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getOpenDate() {
		return openDate;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
