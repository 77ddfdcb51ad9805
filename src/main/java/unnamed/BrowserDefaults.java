package unnamed;

/**
 * Defaults for the in-app browser.
 */
public class BrowserDefaults {

	public static final String defaultUserAgent = "Mozilla/5.0 (Linux; U; Android 4.0; zh-cn) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
}
