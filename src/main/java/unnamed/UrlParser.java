package unnamed;

/** Turns a local page URL into its path under the web root. */
public class UrlParser {

	private static final UrlParser INSTANCE = new UrlParser();

	public static UrlParser getInstance() {
		return INSTANCE;
	}

	/** e.g. "file:/web/html/a.html?x=1" with root "/web" gives "html/a.html?x=1". */
	public String getPath(String url) {
		String path = url == null ? "" : url.trim();
		if (path.startsWith("file://")) {
			path = path.substring(7);
		} else if (path.startsWith("file:")) {
			path = path.substring(5);
		}
		String root = ServerConfig.webRootPath;
		if (root != null && root.length() > 0 && path.startsWith(root)) {
			path = path.substring(root.length());
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}
}
