// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import org.json.JSONObject;

/** One server transaction: answers a request with Store.ok(...) or Store.error(...). */
public interface Transaction {

	JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception;
}
