package com.welvanix.alipay;

/**
 * Base64 text without line breaks.
 */
public final class Base64 {
	private Base64() {
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** Returns an empty array for text that is not Base64. */
	public static byte[] decode(String text) {
		try {
			return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
