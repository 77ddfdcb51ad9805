// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import java.util.Map;

import org.json.JSONObject;

/**
 * Component transactions: SMS codes ("sendVercode"), agreement signing ("signAgreement") and the
 * agreement page GET html/Register.html.
 */
class ComponentTransactions {

	static final String BIZ_REGISTER = "0001";

	static void register(CyberPayServer server) {
		// {MOBILE, BIZTYPE 0001..0008, LABLENO, SHOP, AMT} -> {VAID}; the code is kept in the
		// Store (VAID -> code) for the transaction that checks VAID + VANO.
		server.register("sendVercode", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				String mobile = req.optString("MOBILE").trim();
				String bizType = req.optString("BIZTYPE").trim();
				if (!mobile.matches("1\\d{10}")) {
					throw new Store.Fail("CPSM001", "手机号码格式不正确");
				}
				if (!bizType.matches("000[1-8]")) {
					throw new Store.Fail("CPSM002", "短信业务类型不正确");
				}
				if (BIZ_REGISTER.equals(bizType) && store.userByMobile(mobile) != null) {
					throw new Store.Fail("CPSM003", "该手机号码已注册");
				}
				Store.SmsCode sms = store.issueSms(mobile, bizType);
				// The stand-in sends no SMS: the code is printed for whoever runs it.
				System.out.println("CyberPay stand-in SMS to " + mobile + ": " + sms.code);
				JSONObject reply = new JSONObject();
				reply.put("VAID", sms.vaid);
				return Store.ok(reply);
			}
		});
		// {CSTNO (empty: the logged-in user), SIGNSTATE, CHANNEL} -> the user's SIGNSTATE.
		server.register("signAgreement", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				String cstNo = req.optString("CSTNO").trim();
				Store.User user = cstNo.length() > 0 ? store.userByCstNo(cstNo) : store.loggedIn(session);
				if (user == null) {
					throw new Store.Fail("CPAG001", "客户不存在");
				}
				String state = req.optString("SIGNSTATE", "0");
				if (!"0".equals(state) && !"1".equals(state)) {
					throw new Store.Fail("CPAG002", "签约状态不正确");
				}
				user.signState = state;
				JSONObject reply = new JSONObject();
				reply.put("CSTNO", user.cstNo);
				reply.put("SIGNSTATE", user.signState);
				return Store.ok(reply);
			}
		});
		server.registerGet("html/Register.html", new CyberPayServer.Download() {
			public String contentType() {
				return "text/html; charset=UTF-8";
			}

			public byte[] get(Store store, Store.Session session, Map<String, String> query) throws Exception {
				return AGREEMENT_PAGE.getBytes("UTF-8");
			}
		});
	}

	static final String AGREEMENT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>用户服务协议</title></head>"
			+ "<body><h3>异度支付用户服务协议</h3>"
			+ "<p>一、用户注册或登录异度支付，即表示已阅读并同意本协议。</p>"
			+ "<p>二、用户应妥善保管账户、密码及短信验证码，因用户保管不善造成的损失由用户承担。</p>"
			+ "<p>三、支付交易以银行及商户的处理结果为准。</p>"
			+ "<p>四、本协议的修改将在本页面公布。</p></body></html>";
}
