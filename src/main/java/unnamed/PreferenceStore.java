package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved login settings (remember flags, login types and names) in SharedPreferences
 * "cyberpay_prefs" of the running application.
 */
public class PreferenceStore {
	private static PreferenceStore instance;
	private SharedPreferences prefs;

	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	private synchronized SharedPreferences prefs() {
		if (prefs == null) {
			Context ctx = currentApplication();
			if (ctx != null) {
				prefs = ctx.getSharedPreferences("cyberpay_prefs", Context.MODE_PRIVATE);
			}
		}
		return prefs;
	}

	/** The SDK is started without a context of its own: the host's application is asked for. */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			Logger.debug("PreferenceStore", "no application: " + e);
			return null;
		}
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getBoolean(key, def);
	}

	public void putString(String key, String value) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putString(key, value).commit();
		}
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putBoolean(key, value).commit();
		}
	}

	/** Forgets every saved login (after a failed login that asks for a captcha). */
	public void clear() {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().clear().commit();
		}
	}

	/** Same as clear. */
	public void clearSession() {
		clear();
	}
}
