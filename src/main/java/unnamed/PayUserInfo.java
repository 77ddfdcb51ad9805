/*
 * Mutable holder of one user's SDK fields, all kept as strings that start empty. update merges a
 * server reply into this object and returns it for chaining. Login type and the login names change
 * only through their setters. Several getters are aliases that return the same field.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The payment SDK's logged-in user (AppState.userInfo/session/account). Flags are "0" when done.
 * update(reply) copies the server's fields: CSTNO, MOBILE, BAKMOBILE, CHECKSTATE (mobile checked),
 * SIGNSTATE (agreement signed), OPENLOGIN, STATUS, BINDNUM, MAXBINDNUM, TOKEN, TRDSYSID.
 */
public class PayUserInfo {

	private String customerNo = "";
	private String mobile = "";
	private String backupMobile = "";
	private String checkState = "";
	private String signState = "";
	private String openLogin = "";
	private String status = "";
	private String boundUserCount = "";
	private String maxBoundUserCount = "";
	private String token = "";
	private String tradeSysId = "";
	/**
	 * update never touches these three fields, so they survive every merge of a server reply.
	 */
	private String loginType = "";
	private String loginName = "";
	private String lastLoginName = "";

	/** Copies the user fields present in a server reply. */
	public PayUserInfo update(JSONObject json) {
		customerNo = pick(json, "CSTNO", customerNo);
		mobile = pick(json, "MOBILE", mobile);
		backupMobile = pick(json, "BAKMOBILE", backupMobile);
		checkState = pick(json, "CHECKSTATE", checkState);
		signState = pick(json, "SIGNSTATE", signState);
		openLogin = pick(json, "OPENLOGIN", openLogin);
		status = pick(json, "STATUS", status);
		boundUserCount = pick(json, "BINDNUM", boundUserCount);
		maxBoundUserCount = pick(json, "MAXBINDNUM", maxBoundUserCount);
		token = pick(json, "TOKEN", token);
		tradeSysId = pick(json, "TRDSYSID", tradeSysId);
		return this;
	}

	/**
	 * Keeps the old value when the reply is null, lacks the key or holds JSON null, so a partial
	 * reply overwrites only the fields it carries. Example: a reply of {"TOKEN":"x"} changes token
	 * and leaves mobile as it was.
	 */
	private static String pick(JSONObject json, String key, String old) {
		// optString also turns non-string values into text, so a BINDNUM of 3 is stored as "3".
		return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, "") : old;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	/**
	 * Alias of getCustomerNo.
	 */
	public String getCstNo() {
		return getCustomerNo();
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * This and getMobileNo return the same mobile field.
	 */
	public String getPhoneNumber() {
		return getMobile();
	}

	public String getMobileNo() {
		return getMobile();
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBackupMobileNo() {
		return backupMobile;
	}

	/** Mobile check state: not "0" means the phone must still be checked. */
	public String getCheckState() {
		return checkState;
	}

	/**
	 * getSignFlag and getMobileCheckFlag both return checkState, the mobile check state, not
	 * signState.
	 */
	public String getSignFlag() {
		return getCheckState();
	}

	public String getMobileCheckFlag() {
		return getCheckState();
	}

	/** Agreement state: not "0" means the agreement must still be signed. */
	public String getAgreementState() {
		return signState;
	}

	public String getAgreementFlag() {
		return getAgreementState();
	}

	/**
	 * getPhoneBindFlag returns signState, the agreement state.
	 */
	public String getPhoneBindFlag() {
		return getAgreementState();
	}

	public String getOpenLogin() {
		return openLogin;
	}

	public String getStatus() {
		return status;
	}

	public String getBoundUserCount() {
		return boundUserCount;
	}

	public String getMaxBoundUserCount() {
		return maxBoundUserCount;
	}

	public String getToken() {
		return token;
	}

	/**
	 * update also overwrites the token whenever a reply carries TOKEN.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getTradeSysId() {
		return tradeSysId;
	}

	public void setTradeSysId(String id) {
		this.tradeSysId = id;
	}

	/**
	 * Alias of setTradeSysId. update overwrites this field whenever a reply carries TRDSYSID.
	 */
	public void setTrdSysId(String id) {
		setTradeSysId(id);
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLastLoginName() {
		return lastLoginName;
	}

	public void setLastLoginName(String name) {
		this.lastLoginName = name;
	}
}
