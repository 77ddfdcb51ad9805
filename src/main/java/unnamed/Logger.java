/*
 * Wraps android.util.Log.d. Every method ends in debug(tag, msg), a null tag falls back to
 * "CyberPay", and a null msg is logged as the text "null".
 */
package unnamed;

import android.util.Log;

/** Debug logging of the payment SDK. */
public class Logger {

	private static final String TAG = "CyberPay";

	public static void debug(String tag, String msg) {
		Log.d(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String msg) {
		debug(TAG, msg);
	}

	public static void logWithTag(String tag, String msg) {
		debug(tag, msg);
	}
}
