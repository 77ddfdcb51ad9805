/*
 * Shares one SharedPreferences reference through a lazily made singleton; getPreferences returns
 * null until some caller has run setPreferences.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Holds the preferences the browser settings are read from.
 */
public class SettingsManager {

	private static SettingsManager instance;
	private SharedPreferences preferences;

	/**
	 * Synchronized so two threads that call it first cannot each make their own instance.
	 */
	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}
}
