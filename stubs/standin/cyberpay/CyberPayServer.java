// Stand-in for the CyberPay payment server (a server that can't be had): plain, every payment answered unpaid.
package standin.cyberpay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in of the payment server on loopback: POST /cbpay/TRANS with a JSON body answers a JSON
 * reply; GET /cbpay/PATH serves what registerGet gave (captcha images). The session is the
 * CPSESSION cookie. It is a payment stand-in: payments are answered unpaid.
 */
public class CyberPayServer {

	/** A GET resource: the bytes for the query, with its content type. */
	public interface Download {
		String contentType();

		byte[] get(Store store, Store.Session session, Map<String, String> query) throws Exception;
	}

	public static final String CONTEXT = "/cbpay";
	private static final String COOKIE = "CPSESSION";

	public final Store store = new Store();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Transaction> transactions = new ConcurrentHashMap<String, Transaction>();
	private final Map<String, Download> downloads = new ConcurrentHashMap<String, Download>();

	private CyberPayServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(CONTEXT + "/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(executor);
		registerCore();
		PayTransactions.register(this);
		AccountTransactions.register(this);
		ComponentTransactions.register(this);
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port). */
	public static CyberPayServer start(int port) throws IOException {
		CyberPayServer s = new CyberPayServer(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the client's ServerConfig takes (system property "cyberpay.server"). */
	public String url() {
		return "http://127.0.0.1:" + port() + CONTEXT;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public void register(String trans, Transaction t) {
		transactions.put(trans, t);
	}

	public void registerGet(String path, Download d) {
		downloads.put(path, d);
	}

	/** SDK start-up and logout. */
	private void registerCore() {
		register("init", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				JSONObject reply = Store.copy(store.config, new JSONObject());
				reply.put("ENCKEY", store.encKey);
				return Store.ok(reply);
			}
		});
		register("logout", new Transaction() {
			public JSONObject handle(Store store, Store.Session session, JSONObject req) throws Exception {
				if (session.user != null) {
					session.user.token = "";
					session.user = null;
				}
				return Store.ok(null);
			}
		});
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(CONTEXT.length() + 1);
			byte[] body;
			String type;
			synchronized (store) {
				Store.Session session = store.session(cookie(ex));
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Path=/");
				if ("GET".equals(ex.getRequestMethod()) && downloads.containsKey(name)) {
					Download d = downloads.get(name);
					body = d.get(store, session, query(ex.getRequestURI().getRawQuery()));
					type = d.contentType();
				} else {
					body = answer(name, session, read(ex.getRequestBody())).toString().getBytes("UTF-8");
					type = "application/json; charset=UTF-8";
				}
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String name, Store.Session session, String body) {
		Transaction t = transactions.get(name);
		if (t == null) {
			return Store.error("CPFO404", "不支持的交易：" + name);
		}
		try {
			JSONObject req = body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
			JSONObject reply = t.handle(store, session, req);
			return reply == null ? Store.error("CPFO999", "系统繁忙，请稍后再试") : reply;
		} catch (Store.Fail f) {
			return Store.error(f.code, f.getMessage());
		} catch (Exception e) {
			return Store.error("CPFO999", "系统繁忙，请稍后再试");
		}
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String part : h.split(";")) {
					String p = part.trim();
					if (p.startsWith(COOKIE + "=")) {
						return p.substring(COOKIE.length() + 1);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), "UTF-8");
	}

	/** Runs the stand-in: java standin.cyberpay.CyberPayServer [port]. */
	public static void main(String[] args) throws IOException {
		CyberPayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("CyberPay stand-in: " + s.url());
	}
}
