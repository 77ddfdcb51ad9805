// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Welvanix app's backend, in-process on 127.0.0.1: port 80 (HTTP) and 443 (HTTPS
 * with a throwaway certificate made by keytool and trusted by this JVM), or the system properties
 * welvanix.http.port / welvanix.https.port. All hosts the app names share these ports; the JVM
 * option -Djdk.net.hosts.file=stubs/standin/hosts sends them here. Routes live in Accounts,
 * Property, Shops and Laundry; replies are JSON in plain ASCII (\\u escapes), so the app's GBK and
 * default-charset readers both decode them. Payments are answered unpaid.
 */
public class WelvanixServer {

	/** A route's work: a JSONObject/JSONArray (JSON), a String (HTML or text) or bytes (an image). */
	interface Route {
		Object handle(Req r) throws Exception;
	}

	static final String[] HOSTS = { "www.shop.example", "logs.shop.example", "cdn.shop.example", "images.shop.example",
			"www.mall.example", "mall.example", "www.property-portal.example", "www.estate-portal.example", "www.portal.example",
			"www.propertyapp.example", "www.property.example", "www.property-service.example", "www.community-app.example",
			"www.app.example", "www.appserver.example", "laundry.example", "service.example", "washing.example",
			"crash-report.example", "up.qiniu.example", "example-bucket.qiniudn.com", "welvanix-static.qiniudn.com",
			"demo-static.qiniudn.com", "www.community-site.example", "www.community.example", "www.welcome-site.example",
			"pay.lanvelix.example", "wap.bank.example" };
	private static final String STOPPER = "standin.welvanix.stop";
	private static final char[] PASS = "standin".toCharArray();
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	private static WelvanixServer instance;

	public final Store store = new Store();
	final Map<String, Route> routes = new HashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private WelvanixServer() throws Exception {
		store.reset();
		on("qiniu:", this::qiniu);
		on("log:", r -> {
			store.add("exceptions", new JSONObject(r.params));
			return Store.ok("");
		});
		Accounts.register(this);
		Property.register(this);
		Shops.register(this);
		Laundry.register(this);
	}

	/** Starts the stand-in once per JVM (a copy started by another class loader is stopped first). */
	public static synchronized WelvanixServer start() throws IOException {
		if (instance != null) {
			return instance;
		}
		Object old = System.getProperties().get(STOPPER);
		if (old instanceof Runnable) {
			((Runnable) old).run();
		}
		try {
			WelvanixServer s = new WelvanixServer();
			SSLContext tls = tls();
			InetAddress lo = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("welvanix.http.port", 80)), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("welvanix.https.port", 443)), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			for (HttpServer h : new HttpServer[] { http, https }) {
				h.createContext("/", s::serve);
				h.setExecutor(s.executor);
				h.start();
				s.servers.add(h);
			}
			SSLContext.setDefault(tls);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			System.getProperties().put(STOPPER, (Runnable) s::stop);
			instance = s;
			return s;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public synchronized void stop() {
		for (HttpServer h : servers) {
			h.stop(0);
		}
		servers.clear();
		executor.shutdownNow();
		synchronized (WelvanixServer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Fresh data from the seed (for each test). */
	public void reset() {
		synchronized (store) {
			try {
				store.reset();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public int httpPort() {
		return servers.get(0).getAddress().getPort();
	}

	public int httpsPort() {
		return servers.get(1).getAddress().getPort();
	}

	// what the stand-in stored

	/** The last code sent to the mobile by SMS or voice, or null. */
	public String lastSmsCode(String mobile) {
		synchronized (store) {
			return store.codes.get(mobile);
		}
	}

	/** The user by user name or mobile, live (changes act on the stand-in), or null. */
	public JSONObject user(String name) {
		synchronized (store) {
			return store.userByName(name);
		}
	}

	/**
	 * Live rows of a table, oldest first: users, plots, doorplates, bills, notices, words (messages to
	 * the office), tels, repairs, news, cars, carqa, vehicles, payments, feedback, scores, redeems,
	 * cates, stores, goods, qas, collects, pms (private messages), l_cities, l_regions, l_addresses,
	 * l_orders, l_log, l_words (laundry reviews), l_coupons, l_mycoupons, exceptions.
	 */
	public List<JSONObject> rows(String table) {
		synchronized (store) {
			return new ArrayList<>(store.table(table));
		}
	}

	/** One live row by id, or null. */
	public JSONObject row(String table, String id) {
		synchronized (store) {
			return store.find(table, "id", id);
		}
	}

	/** Appends a copy of the row with the table's next id (what the office posts); returns it live. */
	public JSONObject add(String table, JSONObject row) {
		synchronized (store) {
			try {
				return store.add(table, row);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The live seed settings (home tiles, app versions, start-up page): edit them as the office would. */
	public JSONObject seed() {
		synchronized (store) {
			return store.seed;
		}
	}

	/** An uploaded file by key (Qiniu key or site path), or null. */
	public byte[] file(String key) {
		synchronized (store) {
			return store.files.get(key);
		}
	}

	void on(String key, Route route) {
		routes.put(key.toLowerCase(), route);
	}

	/** Stores an upload under the path and returns the path. */
	String keep(String path, byte[] data) {
		store.files.put(path, data);
		return path;
	}

	// serving

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req(store, ex);
			synchronized (store) {
				Route route = routes.get(r.key);
				if (route != null) {
					try {
						out = route.handle(r);
					} catch (Store.Fail f) {
						out = Store.fail(f.getMessage());
					} catch (Store.Refused f) {
						status = f.status;
						out = f.body;
					}
				} else if (r.key.equals("static:") && !r.post() && (out = file(r)) != null) {
					// an uploaded file or a placeholder image
				} else {
					status = 404;
					out = Store.fail("接口不存在：" + r.path);
				}
			}
			if (out == null) {
				status = 404;
				out = "Not Found";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ascii("{\"done\":false,\"msg\":\"服务器错误\"}");
		}
		byte[] body;
		String type;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			type = "image/png";
		} else if (out instanceof JSONObject || out instanceof JSONArray) {
			body = ascii(out.toString()).getBytes(StandardCharsets.US_ASCII);
			type = "application/json; charset=utf-8";
		} else {
			String s = out.toString();
			body = s.getBytes(StandardCharsets.UTF_8);
			type = (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8";
		}
		ex.getResponseHeaders().add("Content-Type", type);
		// one request a connection: the app's clients keep no stale sockets between tests
		ex.getResponseHeaders().add("Connection", "close");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** An uploaded file, else a placeholder image for image paths and image hosts. */
	private Object file(Req r) {
		String p = r.path.replaceFirst("^miaoxing/", "");
		byte[] data = store.files.get(p);
		if (data != null) {
			return data;
		}
		boolean image = p.matches("(?i).*\\.(png|jpe?g|gif)") || r.host.endsWith(".qiniudn.com") || r.host.startsWith("images.")
				|| r.host.startsWith("cdn.");
		return image ? PNG : null;
	}

	/** Qiniu form upload: token, optional key, file; answers hash and key, or refuses with 400/401 and an error. */
	private Object qiniu(Req r) throws Exception {
		byte[] data = r.files.get("file");
		if (data == null) {
			throw new Store.Refused(400, Store.o("error", "no file"));
		}
		if (!store.upTokens.contains(r.get("token"))) {
			throw new Store.Refused(401, Store.o("error", "bad token"));
		}
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
		byte[] etag = new byte[21];
		etag[0] = 0x16;
		System.arraycopy(sha, 0, etag, 1, 20);
		String hash = Base64.getUrlEncoder().encodeToString(etag);
		String key = r.get("key").isEmpty() ? hash : r.get("key");
		keep(key, data);
		return Store.o("hash", hash, "key", key);
	}

	/** Non-ASCII characters as JSON \\u escapes. */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/** An HTML page with a title and paragraphs. */
	static String page(String title, String... paragraphs) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h3>")
				.append(title).append("</h3>");
		for (String p : paragraphs) {
			sb.append("<p>").append(p).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	/** A key pair for the hosts and a trust store of the JDK's CAs plus that certificate. */
	private static SSLContext tls() throws Exception {
		File ks = new File(Files.createTempDirectory("welvanix-tls").toFile(), "standin.p12");
		ks.deleteOnExit();
		ks.getParentFile().deleteOnExit();
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
		for (String h : HOSTS) {
			san.append(",dns:").append(h);
		}
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=welvanix stand-in", "-ext", san.toString(), "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass",
				new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
		String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool: " + log);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			keys.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
			trust.load(in, "changeit".toCharArray());
		} catch (Exception e) {
			trust.load(null, null);
		}
		trust.setCertificateEntry("welvanix-standin", keys.getCertificate("standin"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/** Runs the stand-in alone until killed: java standin.welvanix.WelvanixServer. */
	public static void main(String[] args) throws Exception {
		WelvanixServer s = start();
		System.out.println("Welvanix stand-in on 127.0.0.1:" + s.httpPort() + " and :" + s.httpsPort());
		Thread.currentThread().join();
	}
}
