package standin.cyberpay;

import org.json.JSONObject;

/** One server transaction: answers a request with Store.ok(...) or Store.error(...). */
public interface Transaction {

	JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception;
}
