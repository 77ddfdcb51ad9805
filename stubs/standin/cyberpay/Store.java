// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of the stand-in: users with their cards, merchant orders, SMS codes, sessions and the init
 * settings. Requests are handled one at a time (the server locks the store).
 */
public class Store {

	public static final String OK = "000000";
	public static final String SESSION_TIMEOUT = "CPFO010";

	/** A user of the wallet. Flags are "0" when done, like the client reads them. */
	public static class User {
		public String cstNo = "";
		public String mobile = "";
		public String backupMobile = "";
		public String password = "";
		public String nickname = "";
		public String email = "";
		/** Mobile checked ("0") or still to check. */
		public String checkState = "0";
		/** Agreement signed ("0") or still to sign. */
		public String signState = "0";
		public String openLogin = "";
		public String status = "0";
		public String bindNum = "0";
		public String maxBindNum = "3";
		public String token = "";
		/** The user's cards, in the form the pay transactions answer. */
		public final List<JSONObject> cards = new ArrayList<JSONObject>();
		/** Further per-user values the transactions keep. */
		public final Map<String, String> extra = new HashMap<String, String>();

		/** The user fields the client copies (PayUserInfo.update). */
		public JSONObject toJson() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("CSTNO", cstNo);
			o.put("MOBILE", mobile);
			o.put("BAKMOBILE", backupMobile);
			o.put("CHECKSTATE", checkState);
			o.put("SIGNSTATE", signState);
			o.put("OPENLOGIN", openLogin);
			o.put("STATUS", status);
			o.put("BINDNUM", bindNum);
			o.put("MAXBINDNUM", maxBindNum);
			o.put("TOKEN", token);
			return o;
		}
	}

	/** Per-cookie session. */
	public static class Session {
		public final String id;
		public User user;
		public String captcha = "";
		public final Map<String, Object> values = new HashMap<String, Object>();

		Session(String id) {
			this.id = id;
		}
	}

	/** An issued SMS code. */
	public static class SmsCode {
		public final String vaid;
		public final String mobile;
		public final String bizType;
		public final String code;

		SmsCode(String vaid, String mobile, String bizType, String code) {
			this.vaid = vaid;
			this.mobile = mobile;
			this.bizType = bizType;
			this.code = code;
		}
	}

	/** A refusal a transaction throws; the server answers it as an error reply. */
	public static class Fail extends Exception {
		public final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final List<User> users = new ArrayList<User>();
	/** Orders by MERID + "/" + ORDERNO. */
	public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	/** SMS codes by VAID. */
	public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** Init settings answered by "init": CAPTCHA switches (wallet, personal bank, mobile bank), LIMITMODE. */
	public final JSONObject config = new JSONObject();
	/** Key the client's secure keyboard encrypts with (answered by "init" as ENCKEY). */
	public final String encKey;

	private final SecureRandom random = new SecureRandom();
	private int serial;

	public Store() {
		encKey = randomDigits(24);
		try {
			config.put("CAPTCHA", new JSONArray().put("0").put("0").put("0"));
			config.put("LIMITMODE", "0");
			JSONObject order = new JSONObject();
			order.put("MERID", "M0001");
			order.put("ORDERNO", "20240001");
			order.put("AMOUNT", "10.00");
			order.put("CHANNEL", "01");
			order.put("MERNAME", "示例商户");
			order.put("ORDERDATE", "20240101");
			order.put("ORDERTIME", "120000");
			order.put("PAYSTATUS", "00");
			order.put("STATUSMSG", "未支付");
			putOrder(order);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		User demo = new User();
		demo.mobile = "13800138000";
		demo.cstNo = "3800138000";
		demo.password = "abc123";
		demo.extra.put("IDNO", "370302198001011238");
		users.add(demo);
		// a user whose cards are bound but none is a common card: it pays with its default card (mode 3)
		User bound = new User();
		bound.mobile = "13600136000";
		bound.cstNo = "3600136000";
		bound.password = "abc123";
		users.add(bound);
	}

	// ---- replies ----

	public static JSONObject ok(JSONObject reply) throws JSONException {
		JSONObject r = reply == null ? new JSONObject() : reply;
		r.put("RETCODE", OK);
		r.put("RETMSG", "交易成功");
		return r;
	}

	public static JSONObject error(String code, String msg) {
		JSONObject r = new JSONObject();
		try {
			r.put("RETCODE", code);
			r.put("RETMSG", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}

	// ---- users ----

	public User userByCstNo(String cstNo) {
		for (User u : users) {
			if (u.cstNo.equals(cstNo)) {
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** By customer no, mobile, nickname, email or the number of one of the user's cards. */
	public User userByLoginName(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (User u : users) {
			if (name.equals(u.cstNo) || name.equals(u.mobile) || name.equals(u.nickname) || name.equals(u.email)) {
				return u;
			}
			for (JSONObject card : u.cards) {
				if (name.equals(card.optString("CARDNO"))) {
					return u;
				}
			}
		}
		return null;
	}

	/** The session's user, or a CPFO010 refusal. */
	public User loggedIn(Session session) throws Fail {
		if (session.user == null) {
			throw new Fail(SESSION_TIMEOUT, "登录已超时，请重新登录");
		}
		return session.user;
	}

	// ---- orders ----

	public void putOrder(JSONObject order) {
		orders.put(order.optString("MERID") + "/" + order.optString("ORDERNO"), order);
	}

	public JSONObject order(String merId, String orderNo) {
		return orders.get(merId + "/" + orderNo);
	}

	// ---- SMS codes ----

	/** Issues a 6-digit code for a mobile and biz type; the VAID names it. */
	public SmsCode issueSms(String mobile, String bizType) {
		SmsCode c = new SmsCode(nextId("VA"), mobile, bizType, randomDigits(6));
		smsCodes.put(c.vaid, c);
		return c;
	}

	/** Checks VAID + VANO (the code) for a mobile (null: any); a matched code is used up. */
	public boolean checkSms(String vaid, String code, String mobile) {
		SmsCode c = smsCodes.get(vaid);
		if (c == null || !c.code.equals(code) || (mobile != null && !c.mobile.equals(mobile))) {
			return false;
		}
		smsCodes.remove(vaid);
		return true;
	}

	// ---- sessions, keys ----

	Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			s = new Session(nextId("S") + randomDigits(8));
			sessions.put(s.id, s);
		}
		return s;
	}

	public synchronized String nextId(String prefix) {
		return prefix + System.currentTimeMillis() + (++serial);
	}

	public String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * A secure-keyboard value in clear: hex, one triple-DES block (16 hex) per character, under
	 * encKey. Null when it is not such a value.
	 */
	public String decryptInput(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() % 16 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
			return null;
		}
		try {
			byte[] src = encKey.getBytes("UTF-8");
			byte[] key = new byte[24];
			for (int i = 0; i < key.length; i++) {
				key[i] = src[i % src.length];
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hex.length(); i += 16) {
				byte[] block = new byte[8];
				for (int j = 0; j < 8; j++) {
					block[j] = (byte) Integer.parseInt(hex.substring(i + 2 * j, i + 2 * j + 2), 16);
				}
				sb.append(new String(cipher.doFinal(block), "UTF-8"));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies every key of src into dst. */
	public static JSONObject copy(JSONObject src, JSONObject dst) throws JSONException {
		for (Iterator<String> it = src.keys(); it.hasNext();) {
			String k = it.next();
			dst.put(k, src.get(k));
		}
		return dst;
	}
}
