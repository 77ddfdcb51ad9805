package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Turns the HTTP proxy stored in the preferences ("BrowserProxyHost", "BrowserProxyPort") on or
 * off for the app's connections. clearProxy undoes only what setProxy set.
 */
public class ProxyHelper {

	private static boolean set = false;

	public static void setProxy(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String host = prefs.getString("BrowserProxyHost", "");
		String port = prefs.getString("BrowserProxyPort", "");
		if (host.length() == 0) {
			return;
		}
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port.length() > 0 ? port : "80");
		set = true;
	}

	public static void clearProxy(Context context) {
		if (set) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			set = false;
		}
	}
}
