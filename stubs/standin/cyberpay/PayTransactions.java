// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay transactions of the stand-in: order query, banks and their limits, the user's cards, card
 * look-ups and payment. A payment stand-in never pays: a well-formed payment is answered, and its
 * result is "not paid"; the order stays payable.
 */
class PayTransactions {

	/** Wrong payment details an order takes before it expires (status "04"). */
	static final int ERROR_LIMIT = 3;

	/** Card number prefixes: prefix, bank code, bank name, card type, cardless pay opened, support status. */
	static final String[][] BINS = {
		{ "621000", "", "示例银行", "01", "1", "01" },
		{ "622600", "", "示例银行", "02", "1", "01" },
		{ "621100", "0102", "东方银行", "01", "1", "01" },
		{ "622700", "0102", "东方银行", "02", "1", "01" },
		{ "621200", "0103", "南方银行", "01", "1", "01" },
		{ "621300", "0104", "北方银行", "01", "0", "01" },
		{ "621900", "0109", "西部银行", "01", "1", "03" },
	};

	/** Limits by card type: single payment (MINAMT), daily total (MAXAMT). */
	static final String[][] LIMITS = { { "01", "5000.00", "20000.00" }, { "02", "2000.00", "10000.00" } };

	static final String SMALLPAY_SINGLE = "500.00";
	static final String SMALLPAY_DAY = "1000.00";

	static void register(CyberPayServer server) {
		try {
			seed(server.store);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}

		server.register("queryOrder", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return Store.ok(Store.copy(order(store, req), new JSONObject()));
			}
		});
		server.register("bankLimits", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				JSONArray list = new JSONArray();
				for (String[] l : LIMITS) {
					list.put(new JSONObject().put("CARDTYPE", l[0]).put("MINAMT", l[1]).put("MAXAMT", l[2]));
				}
				return Store.ok(new JSONObject().put("LIST", list));
			}
		});
		server.register("bankCards", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return list(store.loggedIn(session).cards, req);
			}
		});
		server.register("commonCards", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				List<JSONObject> common = new ArrayList<JSONObject>();
				for (JSONObject c : store.loggedIn(session).cards) {
					if ("1".equals(c.optString("COMMONFLAG"))) {
						common.add(c);
					}
				}
				return list(common, req);
			}
		});
		server.register("smallPayLimit", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				store.loggedIn(session);
				return Store.ok(new JSONObject().put("SMALLPAYSINGLELIMIT", SMALLPAY_SINGLE).put("SMALLPAYDAYLIMIT", SMALLPAY_DAY));
			}
		});
		Transaction cardInfo = new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return Store.ok(Store.copy(card(store, session.user, req.optString("CARDNO")), new JSONObject()));
			}
		};
		server.register("cardInfo", cardInfo);
		server.register("cardLimit", cardInfo);
		server.register("supportBanks", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				JSONArray list = new JSONArray();
				List<String> seen = new ArrayList<String>();
				for (String[] b : BINS) {
					if (!"01".equals(b[5]) || seen.contains(b[2])) {
						continue;
					}
					seen.add(b[2]);
					String types = "";
					for (String[] o : BINS) {
						if (o[2].equals(b[2])) {
							types += (types.length() > 0 ? "/" : "") + ("01".equals(o[3]) ? "借记卡" : "信用卡");
						}
					}
					String[] l = limits(b[3]);
					list.put(new JSONObject().put("BANKCODE", b[1]).put("BANKNAME", b[2]).put("CARDTYPES", types)
							.put("SINGLELIMIT", l[1]).put("DAYLIMIT", l[2]));
				}
				return Store.ok(new JSONObject().put("LIST", list));
			}
		});
		server.register("pay", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				return pay(store, store.loggedIn(session), req);
			}
		});
		server.registerGet("html/SmallPay.html", new CyberPayServer.Download() {
			public String contentType() {
				return "text/html; charset=UTF-8";
			}

			public byte[] get(Store store, Store.Session session, Map<String, String> query) throws Exception {
				return ("<html><head><meta charset=\"UTF-8\"><title>小额快速支付服务协议</title></head><body>"
						+ "<h3>小额快速支付服务协议</h3><p>开通小额快速支付后，使用本卡支付单笔不超过" + SMALLPAY_SINGLE + "元、当日累计不超过"
						+ SMALLPAY_DAY + "元的订单时，无需输入短信验证码。您可随时在支付页面关闭此服务。</p></body></html>").getBytes("UTF-8");
			}
		});
		server.register("payResult", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				JSONObject order = order(store, req);
				JSONObject reply = new JSONObject().put("PAYSTATUS", order.optString("PAYSTATUS")).put("STATUSMSG",
						order.optString("STATUSMSG"));
				for (String k : new String[] { "PAYDATETIME", "BANKNAME", "CARDTYPENAME", "CARDNO" }) {
					reply.put(k, order.optString(k));
				}
				return Store.ok(reply);
			}
		});
	}

	/** Demo data: cards of the seeded users and an order in every status the pay screen tells apart. */
	static void seed(Store store) throws JSONException {
		Store.User demo = store.userByMobile("13800138000");
		if (demo != null) {
			demo.cards.add(userCard("6210000000091234", demo.mobile, "1", "0"));
			demo.cards.add(userCard("6226000000055678", demo.mobile, "1", "1"));
			demo.cards.add(userCard("6211000000064321", demo.mobile, "0", "0"));
		}
		Store.User bound = store.userByMobile("13600136000");
		if (bound != null) {
			bound.cards.add(userCard("6210000000017890", bound.mobile, "0", "0"));
		}
		seedOrder(store, "20240002", "88.00", "03", "支付未成功，可重新支付");
		seedOrder(store, "20240003", "20.00", "01", "处理中");
		JSONObject paid = seedOrder(store, "20240004", "30.00", "02", "已支付");
		paid.put("PAYDATETIME", "2024-01-01 12:05:00").put("BANKNAME", "示例银行").put("CARDTYPENAME", "借记卡")
				.put("CARDNO", "6210 **** **** 1234");
		seedOrder(store, "20240005", "40.00", "04", "已失效");
		seedOrder(store, "20240006", "8000.00", "00", "未支付");
	}

	private static JSONObject seedOrder(Store store, String orderNo, String amount, String status, String text)
			throws JSONException {
		JSONObject o = new JSONObject().put("MERID", "M0001").put("ORDERNO", orderNo).put("AMOUNT", amount).put("CHANNEL", "01")
				.put("MERNAME", "示例商户").put("ORDERDATE", "20240101").put("ORDERTIME", "120000").put("PAYSTATUS", status)
				.put("STATUSMSG", text);
		store.putOrder(o);
		return o;
	}

	private static JSONObject userCard(String cardNo, String mobile, String common, String smallPay) throws JSONException {
		JSONObject c = binCard(cardNo);
		String[] l = limits(c.optString("CARDTYPE"));
		return c.put("COMMONFLAG", common).put("SMALLPAYFLAG", smallPay).put("MOBILE", mobile).put("MINAMT", l[1])
				.put("MAXAMT", l[2]);
	}

	/** A card known only by its number prefix; null when no bank issues it. */
	static JSONObject binCard(String cardNo) throws JSONException {
		for (String[] b : BINS) {
			if (cardNo.startsWith(b[0])) {
				return new JSONObject().put("CARDNO", cardNo).put("BANKCODE", b[1]).put("BANKNAME", b[2]).put("CARDTYPE", b[3])
						.put("NOCARDFLAG", b[4]).put("SUPPORTSTATUS", b[5]).put("COMMONFLAG", "0").put("SMALLPAYFLAG", "0")
						.put("SMALLPAYUSED", "0.00").put("USEDAMT", "0.00").put("MINAMT", "").put("MAXAMT", "").put("MOBILE", "");
			}
		}
		return null;
	}

	static String[] limits(String cardType) {
		return "02".equals(cardType) ? LIMITS[1] : LIMITS[0];
	}

	/** The card as the user sees it: one of theirs, another user's common card (flag "2"), or a new one. */
	static JSONObject card(Store store, Store.User user, String number) throws Exception {
		String cardNo = number == null ? "" : number.replaceAll(" ", "");
		if (!cardNo.matches("[1-9]\\d{12,18}")) {
			throw new Store.Fail("CPAY201", "银行卡号格式不正确，请核对后重新输入");
		}
		if (user != null) {
			for (JSONObject c : user.cards) {
				if (cardNo.equals(c.optString("CARDNO"))) {
					return c;
				}
			}
		}
		JSONObject card = binCard(cardNo);
		if (card == null) {
			throw new Store.Fail("CPAY202", "无法识别此银行卡，请核对卡号或更换银行卡");
		}
		for (Store.User other : store.users) {
			for (JSONObject c : other.cards) {
				if (other != user && cardNo.equals(c.optString("CARDNO")) && "1".equals(c.optString("COMMONFLAG"))) {
					card.put("COMMONFLAG", "2");
				}
			}
		}
		return card;
	}

	static JSONObject order(Store store, JSONObject req) throws Exception {
		String merId = req.optString("MERID");
		String orderNo = req.optString("ORDERNO");
		if (merId.length() == 0 || orderNo.length() == 0) {
			throw new Store.Fail("CPAY002", "订单信息不完整，请重新下单");
		}
		JSONObject order = store.order(merId, orderNo);
		if (order == null) {
			throw new Store.Fail("CPAY001", "订单不存在，请重新下单");
		}
		return order;
	}

	/** A list reply: LIST (a page of it when PAGESTART, 1-based, and PAGESIZE are given) and TOTAL. */
	static JSONObject list(List<JSONObject> cards, JSONObject req) throws JSONException {
		int start = Math.max(1, req.optInt("PAGESTART", 1));
		int size = req.optInt("PAGESIZE", cards.size());
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < cards.size() && i < start - 1 + size; i++) {
			list.put(Store.copy(cards.get(i), new JSONObject()));
		}
		return Store.ok(new JSONObject().put("LIST", list).put("TOTAL", String.valueOf(cards.size())));
	}

	/** Checks the payment and answers it unpaid; wrong details count toward ERROR_LIMIT. */
	static JSONObject pay(Store store, Store.User user, JSONObject req) throws Exception {
		JSONObject order = order(store, req);
		String status = order.optString("PAYSTATUS");
		if ("02".equals(status)) {
			throw new Store.Fail("CPAY003", "此订单已支付成功，请不要重复支付。");
		} else if ("01".equals(status)) {
			throw new Store.Fail("CPAY005", "订单处理中，请稍后。");
		} else if (!"00".equals(status) && !"03".equals(status)) {
			throw new Store.Fail("CPAY004", "该订单因超过最大支付次数失效，请重新下单后支付。");
		}
		JSONObject card = card(store, user, req.optString("CARDNO"));
		if ("03".equals(card.optString("SUPPORTSTATUS"))) {
			throw new Store.Fail("CPAY101", "暂不支持此银行卡，请更换银行卡重试。");
		}
		if (!"1".equals(card.optString("NOCARDFLAG"))) {
			throw new Store.Fail("CPAY108", "此银行卡需要开通银联无卡支付才能进行支付。");
		}
		if (new BigDecimal(order.optString("AMOUNT", "0")).compareTo(new BigDecimal(limits(card.optString("CARDTYPE"))[1])) > 0) {
			throw new Store.Fail("CPAY107", "订单金额超出此卡单笔支付限额。");
		}
		String mobile = req.optString("MOBILE");
		String error = null;
		if ("03".equals(req.optString("PAYTYPE"))) {
			if (!"1".equals(card.optString("SMALLPAYFLAG"))
					|| new BigDecimal(order.optString("AMOUNT", "0")).compareTo(new BigDecimal(SMALLPAY_SINGLE)) > 0) {
				throw new Store.Fail("CPAY106", "此订单不能使用小额免密支付，请使用短信验证码支付。");
			}
		} else if (!mobile.matches("1\\d{10}") || (card.optString("MOBILE").length() > 0 && !mobile.equals(card.optString("MOBILE")))) {
			error = "手机号码与银行预留手机号码不一致。";
		} else if ("02".equals(card.optString("CARDTYPE"))) {
			String validity = clear(store, req.optString("VALIDITY"));
			if (!clear(store, req.optString("CVN2")).matches("\\d{3}") || !validity.matches("\\d{2}(0[1-9]|1[0-2])")) {
				error = "信用卡有效期或CVN2码有误。";
			}
		} else if (!verifyInfo(store, req).matches(".{2,6}")) {
			error = "银行卡验证信息有误。";
		}
		if (error == null && !"03".equals(req.optString("PAYTYPE"))
				&& !store.checkSms(req.optString("VAID"), req.optString("VANO"), mobile)) {
			error = "短信验证码错误或已失效，请重新获取。";
		}
		if (error != null) {
			int count = order.optInt("ERRCOUNT", 0) + 1;
			order.put("ERRCOUNT", count);
			if (count >= ERROR_LIMIT) {
				order.put("PAYSTATUS", "04").put("STATUSMSG", "已失效");
			}
			return Store.error("CPAY102", error).put("ERRCOUNT", String.valueOf(count)).put("ERRLIMIT", String.valueOf(ERROR_LIMIT));
		}
		// Nothing is paid: the attempt leaves the order unpaid and payable again.
		order.put("PAYSTATUS", "03").put("STATUSMSG", "支付未成功，订单未支付。");
		return Store.ok(new JSONObject().put("ORDERNO", order.optString("ORDERNO")).put("PAYSTATUS", "03"));
	}

	/** A debit card's verify info: VERIFYINFO on the common-card page, CVN2 on the new-card page. */
	static String verifyInfo(Store store, JSONObject req) {
		String v = clear(store, req.optString("VERIFYINFO"));
		return v.length() > 0 ? v : clear(store, req.optString("CVN2"));
	}

	/** A secure-keyboard value in clear (plain text is taken as it is). */
	static String clear(Store store, String value) {
		String v = store.decryptInput(value);
		return v != null ? v : value;
	}
}
