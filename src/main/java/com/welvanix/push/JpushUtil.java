package com.welvanix.push;

/**
 * Small helpers for push messages.
 */
public class JpushUtil {

	/** True for null, empty or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
