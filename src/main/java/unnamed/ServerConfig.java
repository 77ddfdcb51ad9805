package unnamed;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addresses of the payment server and its client transport. The server address is the system
 * property "cyberpay.server" (no trailing slash); serverUrl, baseUrl and webUrl are that one value.
 */
public class ServerConfig {

	public static String serverUrl = System.getProperty("cyberpay.server", "https://pay.lanvelix.example/cbpay");
	public static String baseUrl = serverUrl;
	public static String webUrl = serverUrl;
	/** Root of the SDK's local web pages. */
	public static String webRootPath = "file:///android_asset/cyberpay";
	/** Image cache directory. */
	public static String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/cyberpay/images/";

	private static final int TIMEOUT = 15000;
	/** Keeps the session cookie, so the server knows the logged-in user. */
	private static final CookieManager COOKIES = new CookieManager();

	/** Points all three address names at another server. */
	public static void setServerUrl(String url) {
		serverUrl = url;
		baseUrl = url;
		webUrl = url;
	}

	/** POSTs params as JSON to serverUrl/trans and returns the JSON reply. */
	public static JSONObject post(String trans, JSONObject params) throws IOException, JSONException {
		HttpURLConnection conn = open(trans);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		byte[] body = (params == null ? "{}" : params.toString()).getBytes("UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return new JSONObject(new String(read(conn), "UTF-8"));
	}

	/** GETs serverUrl/path, e.g. a captcha image. */
	public static byte[] get(String path) throws IOException {
		HttpURLConnection conn = open(path);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	private static HttpURLConnection open(String path) throws IOException {
		URL url = new URL(serverUrl + "/" + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		try {
			Map<String, List<String>> cookies = COOKIES.get(url.toURI(), Collections.<String, List<String>> emptyMap());
			for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
				for (String v : e.getValue()) {
					conn.addRequestProperty(e.getKey(), v);
				}
			}
		} catch (Exception e) {
			throw new IOException("bad url " + url, e);
		}
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		try {
			int status = conn.getResponseCode();
			try {
				URI uri = conn.getURL().toURI();
				COOKIES.put(uri, conn.getHeaderFields());
			} catch (Exception e) {
				Logger.debug("ServerConfig", "cookie not kept: " + e);
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
