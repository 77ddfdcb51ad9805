/*
 * Wraps a server reply. fromJson copies five fields as strings and keeps the whole object as data,
 * and isSuccess compares the code with "000000". Several getters are second names for the same
 * five fields, and toString gives the message.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A server reply or error as the screens read it: RETCODE, RETMSG, SUBCODE and the payment error
 * counters ERRCOUNT / ERRLIMIT. getData() is the whole reply.
 */
public class LoginResponse {

	public static final String SUCCESS = "000000";

	private String code = "";
	private String subCode = "";
	private String message = "";
	private String errorCount = "";
	private String errorLimit = "";
	/**
	 * The defaults give networkError and other responses built without JSON an empty, non-null
	 * data object.
	 */
	private JSONObject data = new JSONObject();

	public LoginResponse() {
	}

	public LoginResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static LoginResponse fromJson(JSONObject json) {
		LoginResponse r = new LoginResponse();
		// A null json keeps every default, so the code is empty and isSuccess is false.
		if (json != null) {
			r.data = json;
			r.code = CommonUtils.getJsonString(json, "RETCODE");
			r.message = CommonUtils.getJsonString(json, "RETMSG");
			r.subCode = CommonUtils.getJsonString(json, "SUBCODE");
			r.errorCount = CommonUtils.getJsonString(json, "ERRCOUNT");
			r.errorLimit = CommonUtils.getJsonString(json, "ERRLIMIT");
		}
		return r;
	}

	/** A network failure, as tasks report it. */
	public static LoginResponse networkError() {
		// The code "NETERR" never equals SUCCESS, so callers treat it as a failure.
		return new LoginResponse("NETERR", "无法连接到服务器，请检查网络再试...");
	}

	/**
	 * Only an exact match passes: an empty code, a null code or "NETERR" all count as failure.
	 */
	public boolean isSuccess() {
		return SUCCESS.equals(code);
	}

	public JSONObject getData() {
		return data;
	}

	public String getCode() {
		return code;
	}

	public String getResultCode() {
		return getCode();
	}

	public String getSubCode() {
		return subCode;
	}

	public String getErrorCode() {
		return getSubCode();
	}

	public String getMessage() {
		return message;
	}

	public String getResultMessage() {
		return getMessage();
	}

	public String getErrorCount() {
		return errorCount;
	}

	/**
	 * Returns the ERRCOUNT value, the same as getErrorCount.
	 */
	public String getLastErrorCode() {
		return getErrorCount();
	}

	public String getErrorLimit() {
		return errorLimit;
	}

	public String getMaxErrorCount() {
		return getErrorLimit();
	}

	/**
	 * Returns the ERRLIMIT value, the same as getErrorLimit and getMaxErrorCount.
	 */
	public String getPreviousErrorCode() {
		return getErrorLimit();
	}

	@Override
	public String toString() {
		// The two-argument constructor can store a null message, which shows here as an empty
		// string.
		return message == null ? "" : message;
	}
}
