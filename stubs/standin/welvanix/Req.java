// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One request to the stand-in: its host, route key, parameters (query, then the form decoded in
 * its declared charset or GBK, or the multipart fields) and uploaded files.
 */
public class Req {
	static final Charset GBK = Charset.forName("GBK");
	private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([A-Za-z0-9_-]+)");

	final Store store;
	final String host, method, path, key;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Req(Store store, HttpExchange ex) throws IOException {
		this.store = store;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		method = ex.getRequestMethod();
		String raw = ex.getRequestURI().toString();
		int q = raw.indexOf('?');
		path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("^[a-z]+://[^/]*", "").replaceAll("/+", "/").replaceAll("^/", "");
		if (q >= 0) {
			form(raw.substring(q + 1), StandardCharsets.UTF_8);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		Matcher cs = CHARSET.matcher(type);
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+).*", "$1"));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.ISO_8859_1), cs.find() ? Charset.forName(cs.group(1)) : GBK);
		}
		key = route();
	}

	/** "l:controller/action" (laundry hosts), "phone:act", "mapi:c/a", "qiniu:", "log:", "c/a" or "static:". */
	private String route() {
		String p = path.toLowerCase(Locale.ROOT);
		if (host.equals("up.qiniu.example")) {
			return "qiniu:";
		}
		if (p.equals("index.php") && params.containsKey("act")) {
			return "phone:" + get("act").toLowerCase(Locale.ROOT);
		}
		if (p.equals("index.php") && params.containsKey("m")) {
			String a = get("a");
			return "l:" + get("m").toLowerCase(Locale.ROOT) + "/" + (a.isEmpty() ? "index" : a.toLowerCase(Locale.ROOT));
		}
		if (p.endsWith("exception/add")) {
			return "log:";
		}
		if (p.startsWith("mapi/")) {
			return "mapi:" + action(p.substring(5));
		}
		if (p.startsWith("property/")) {
			return action(p.substring(9).replaceFirst("^index\\.php/?", ""));
		}
		return "static:";
	}

	private static String action(String p) {
		String[] parts = p.split("/");
		return parts[0] + "/" + (parts.length > 1 && !parts[1].isEmpty() ? parts[1] : "index");
	}

	private void form(String raw, Charset cs) {
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				params.put(decode(kv.substring(0, i), cs), decode(kv.substring(i + 1), cs));
			}
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = NAME.matcher(head), file = FILE.matcher(head), cs = CHARSET.matcher(head);
			if (name.find()) {
				if (file.find()) {
					files.put(name.group(1), data);
				} else {
					Charset c = cs.find() && !cs.group(1).equalsIgnoreCase("ISO-8859-1") ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
					params.put(name.group(1), new String(data, c));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	boolean post() {
		return "POST".equals(method);
	}

	/** The parameter, trimmed; "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** The parameter, which must be given. */
	String need(String name, String missing) {
		String v = get(name);
		if (v.isEmpty()) {
			throw new Store.Fail(missing);
		}
		return v;
	}

	int num(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The user of the accessToken, or null. */
	JSONObject userOrNull() {
		return store.userByToken(params.get("accessToken"));
	}

	/** The user of the accessToken; refuses without a valid one. */
	JSONObject user() {
		JSONObject u = userOrNull();
		if (u == null) {
			throw new Store.Fail("请先登录");
		}
		return u;
	}
}
