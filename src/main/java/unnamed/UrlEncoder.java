/*
 * Encodes with URLEncoder in UTF-8, so a space becomes "+", and null becomes the empty string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** UTF-8 URL encoding. */
public class UrlEncoder {

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
