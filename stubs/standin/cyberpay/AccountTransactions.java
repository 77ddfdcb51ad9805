// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account transactions: wallet login ("login"), bank logins ("bankLogin"), captcha images (GET
 * captcha), "register", "findPassword", "checkLastCard", "resetPassword", "bindDevice",
 * "bindMobile", "userInfo" and "replenishInfo". A refused login asks for a captcha from then on
 * (the reply's CAPTCHA: wallet, personal bank, mobile bank); five wrong passwords lock the login.
 */
class AccountTransactions {

	static final int MAX_ERRORS = 5;
	/** 3x5 dot digits of the captcha image, rows top down. */
	static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111" };

	static void register(CyberPayServer server) {
		// GET captcha?h=&w= ("0": the default size) -> a PNG of 4 digits; the text stays in the session.
		server.registerGet("captcha", new CyberPayServer.Download() {
			public String contentType() {
				return "image/png";
			}

			public byte[] get(Store store, Store.Session session, Map<String, String> query) throws Exception {
				session.captcha = store.randomDigits(4);
				return captchaPng(session.captcha, size(query.get("w"), 80), size(query.get("h"), 30));
			}
		});
		// {LGNNAME, PWD, LGNTYPE 10 card / 11 mobile / 12 customer no, VALIDATE, ...} -> the user.
		server.register("login", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return login(store, session, req, 0, store.userByLoginName(req.optString("LGNNAME").trim()));
			}
		});
		// {TRDSYSID 9999 personal / 9998 mobile bank, LGNTYPE 02 name / 03 ID card / 04 card, ...}.
		server.register("bankLogin", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				String sys = req.optString("TRDSYSID");
				int index = "9999".equals(sys) ? 1 : "9998".equals(sys) ? 2 : -1;
				if (index < 0) {
					throw new Store.Fail("CPLG005", "不支持的登录渠道");
				}
				String type = req.optString("LGNTYPE");
				String name = req.optString("LGNNAME").trim();
				Store.User user = null;
				if ("02".equals(type) || "04".equals(type)) {
					user = store.userByLoginName(name);
				} else if ("03".equals(type)) {
					for (Store.User u : store.users) {
						if (name.length() > 0 && name.equalsIgnoreCase(u.extra.get("IDNO"))) {
							user = u;
						}
					}
				} else {
					throw new Store.Fail("CPLG006", "请选择登录方式");
				}
				JSONObject reply = login(store, session, req, index, user);
				if (Store.OK.equals(reply.optString("RETCODE"))) {
					reply.put("TRDSYSID", sys);
				}
				return reply;
			}
		});
		// {WEBADDR, MOBILE, PWD, PWDINTENSITY, CSTNO, VANO, VAID} -> the new user (not logged in).
		server.register("register", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				String mobile = req.optString("MOBILE").trim();
				if (!mobile.matches("1\\d{10}")) {
					throw new Store.Fail("CPRG002", "手机号码格式不正确");
				}
				if (store.userByMobile(mobile) != null) {
					throw new Store.Fail("CPRG001", "该手机号码已注册");
				}
				checkSms(store, req, mobile);
				String pwd = clear(store, req.optString("PWD"));
				if (pwd.length() == 0) {
					throw new Store.Fail("CPRG003", "请设置登录密码");
				}
				Store.User user = new Store.User();
				user.mobile = mobile;
				String cstNo = req.optString("CSTNO").trim();
				user.cstNo = cstNo.length() > 0 ? cstNo : mobile.substring(1);
				user.password = pwd;
				user.checkState = "0";
				user.signState = "1";
				user.openLogin = "0";
				store.users.add(user);
				return Store.ok(user.toJson());
			}
		});
		// {LOGINNAME, CSTNO, VALIDATE} -> {MOBILENO, ACCNO, BANKNAME} of the account (ACCNO: last card).
		server.register("findPassword", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				if (!captchaMatches(session, req)) {
					throw new Store.Fail("CPLG003", "验证码输入错误，请重新输入");
				}
				Store.User user = store.userByLoginName(req.optString("LOGINNAME").trim());
				if (user == null) {
					throw new Store.Fail("CPUS001", "用户不存在，请检查登录名");
				}
				session.values.remove("resetCard");
				JSONObject card = lastCard(user);
				JSONObject reply = new JSONObject();
				reply.put("MOBILENO", user.mobile);
				reply.put("ACCNO", card == null ? "" : card.optString("CARDNO"));
				reply.put("BANKNAME", card == null ? "" : card.optString("BANKNAME"));
				return Store.ok(reply);
			}
		});
		// {LOGINNAME, LASTCARD}: the whole number of the last card paid with.
		server.register("checkLastCard", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				Store.User user = store.userByLoginName(req.optString("LOGINNAME").trim());
				if (user == null) {
					throw new Store.Fail("CPUS001", "用户不存在，请检查登录名");
				}
				JSONObject card = lastCard(user);
				String given = req.optString("LASTCARD").replace(" ", "");
				if (card != null && !card.optString("CARDNO").equals(given)) {
					throw new Store.Fail("CPUS002", "银行卡号与最近支付的银行卡不符");
				}
				session.values.put("resetCard", user.cstNo);
				return Store.ok(null);
			}
		});
		// {LOGINNAME, NEWPWD, PWDINTENSITY, VAID, VANO, CSTNO}: SMS code to the user's mobile.
		server.register("resetPassword", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				Store.User user = store.userByLoginName(req.optString("LOGINNAME").trim());
				if (user == null) {
					throw new Store.Fail("CPUS001", "用户不存在，请检查登录名");
				}
				if (lastCard(user) != null && !user.cstNo.equals(session.values.get("resetCard"))) {
					throw new Store.Fail("CPUS003", "请先完成身份验证");
				}
				checkSms(store, req, user.mobile);
				String pwd = clear(store, req.optString("NEWPWD"));
				if (pwd.length() == 0) {
					throw new Store.Fail("CPUS008", "请输入新密码");
				}
				user.password = pwd;
				user.extra.remove("LOGINERR");
				session.values.remove("resetCard");
				return Store.ok(null);
			}
		});
		// {CSTNO, VAID, VANO, BINDSTATE "1" bind / "0" not}: device check of the logged-in user.
		server.register("bindDevice", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				Store.User user = store.loggedIn(session);
				checkSms(store, req, user.mobile);
				if ("1".equals(req.optString("BINDSTATE")) && !"1".equals(user.extra.get("DEVICE"))) {
					int bound = number(user.bindNum);
					if (bound >= number(user.maxBindNum)) {
						throw new Store.Fail("CPUS005", "当前设备绑定用户数量已达上限");
					}
					user.bindNum = String.valueOf(bound + 1);
					user.extra.put("DEVICE", "1");
				}
				return Store.ok(user.toJson());
			}
		});
		// {MOBILE, VAID, VANO, CSTNO, OPENLOGIN}: binds (checks) the logged-in user's mobile.
		server.register("bindMobile", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				Store.User user = store.loggedIn(session);
				String mobile = req.optString("MOBILE").trim();
				if (!mobile.matches("1\\d{10}")) {
					throw new Store.Fail("CPRG002", "手机号码格式不正确");
				}
				Store.User other = store.userByMobile(mobile);
				if (other != null && other != user) {
					throw new Store.Fail("CPUS004", "该手机号码已被其他用户绑定");
				}
				checkSms(store, req, mobile);
				user.mobile = mobile;
				user.checkState = "0";
				if (req.optString("OPENLOGIN").length() > 0) {
					user.openLogin = req.optString("OPENLOGIN");
				}
				return Store.ok(user.toJson());
			}
		});
		// {CSTNO} -> the logged-in user.
		server.register("userInfo", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return Store.ok(store.loggedIn(session).toJson());
			}
		});
		// {CSTNO, MOBILE, NICKNAME, NICKNAMELOGIN, EMAIL, EMAILLOGIN, ...}: optional profile data.
		server.register("replenishInfo", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				String cstNo = req.optString("CSTNO").trim();
				Store.User user = cstNo.length() > 0 ? store.userByCstNo(cstNo) : store.loggedIn(session);
				if (user == null) {
					throw new Store.Fail("CPUS001", "用户不存在");
				}
				String nickname = req.optString("NICKNAME").trim();
				String email = req.optString("EMAIL").trim();
				for (Store.User u : store.users) {
					if (u != user && nickname.length() > 0 && nickname.equals(u.nickname)) {
						throw new Store.Fail("CPUS006", "该昵称已被使用");
					}
					if (u != user && email.length() > 0 && email.equalsIgnoreCase(u.email)) {
						throw new Store.Fail("CPUS007", "该邮箱已被使用");
					}
				}
				if (nickname.length() > 0) {
					user.nickname = nickname;
					user.extra.put("NICKNAMELOGIN", req.optString("NICKNAMELOGIN"));
				}
				if (email.length() > 0) {
					user.email = email;
					user.extra.put("EMAILLOGIN", req.optString("EMAILLOGIN"));
				}
				JSONObject reply = user.toJson();
				reply.put("NICKNAME", user.nickname);
				reply.put("EMAIL", user.email);
				return Store.ok(reply);
			}
		});
	}

	/** Checks captcha (when asked for), then the password; index: 0 wallet, 1 personal, 2 mobile bank. */
	static JSONObject login(Store store, Store.Session session, JSONObject req, int index, Store.User user) throws Exception {
		if (captchaRequired(store, session, index) && !captchaMatches(session, req)) {
			return refused(store, session, "CPLG003", "验证码输入错误，请重新输入");
		}
		if (user == null) {
			session.values.put("captcha" + index, "1");
			return refused(store, session, "CPLG001", "登录名或密码错误");
		}
		int errors = number(user.extra.get("LOGINERR"));
		if (errors >= MAX_ERRORS) {
			return refused(store, session, "CPLG004", "密码错误次数已达上限，请通过“忘记密码”重设密码");
		}
		if (!user.password.equals(clear(store, req.optString("PWD")))) {
			errors++;
			user.extra.put("LOGINERR", String.valueOf(errors));
			session.values.put("captcha" + index, "1");
			if (errors >= MAX_ERRORS) {
				return refused(store, session, "CPLG004", "密码错误次数已达上限，请通过“忘记密码”重设密码");
			}
			return refused(store, session, "CPLG002", "登录密码错误，您还可以尝试" + (MAX_ERRORS - errors) + "次");
		}
		user.extra.remove("LOGINERR");
		user.token = store.nextId("TK");
		session.user = user;
		return Store.ok(user.toJson());
	}

	/** A refused login, with the captcha switches for the next try. */
	static JSONObject refused(Store store, Store.Session session, String code, String msg) throws Exception {
		JSONObject r = Store.error(code, msg);
		JSONArray base = store.config.optJSONArray("CAPTCHA");
		JSONArray flags = new JSONArray();
		for (int i = 0; i < 3; i++) {
			flags.put(captchaRequired(store, session, i) ? "1" : (base == null ? "0" : base.optString(i, "0")));
		}
		r.put("CAPTCHA", flags);
		return r;
	}

	static boolean captchaRequired(Store store, Store.Session session, int index) {
		JSONArray base = store.config.optJSONArray("CAPTCHA");
		return (base != null && "1".equals(base.optString(index))) || session.values.containsKey("captcha" + index);
	}

	/** VALIDATE against the session's last captcha, which is used up either way. */
	static boolean captchaMatches(Store.Session session, JSONObject req) {
		String expected = session.captcha;
		session.captcha = "";
		return expected != null && expected.length() > 0 && expected.equalsIgnoreCase(req.optString("VALIDATE").trim());
	}

	static void checkSms(Store store, JSONObject req, String mobile) throws Store.Fail {
		if (!store.checkSms(req.optString("VAID"), req.optString("VANO").trim(), mobile)) {
			throw new Store.Fail("CPSM010", "短信验证码错误或已失效，请重新获取");
		}
	}

	/** A secure-keyboard value in clear; plain text as it is. */
	static String clear(Store store, String value) {
		String plain = store.decryptInput(value);
		return plain != null ? plain : value == null ? "" : value;
	}

	static JSONObject lastCard(Store.User user) {
		return user.cards.isEmpty() ? null : user.cards.get(user.cards.size() - 1);
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int size(String s, int def) {
		int n = number(s);
		return n > 0 && n <= 400 ? n : def;
	}

	/** The digits as dots on a light background, centred. */
	static byte[] captchaPng(String text, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0xEEF3F8);
			}
		}
		int dot = Math.max(1, Math.min(w / (text.length() * 4 + 1), h / 7));
		int left = Math.max(0, (w - dot * (text.length() * 4 - 1)) / 2);
		int top = Math.max(0, (h - dot * 5) / 2);
		for (int i = 0; i < text.length(); i++) {
			String glyph = DIGITS[text.charAt(i) - '0'];
			for (int cell = 0; cell < 15; cell++) {
				if (glyph.charAt(cell) == '1') {
					int x0 = left + (i * 4 + cell % 3) * dot;
					int y0 = top + (cell / 3) * dot;
					for (int y = y0; y < y0 + dot && y < h; y++) {
						for (int x = x0; x < x0 + dot && x < w; x++) {
							img.setRGB(x, y, 0x1F4E8C);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
