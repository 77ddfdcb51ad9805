/*
 * Splits an Alipay result string on semicolons and keeps the braced value of each known key. The
 * constructor fills the three fields, and toString rebuilds the same shape, printing null for any
 * key that was not found.
 */
package com.welvanix.alipay;

/**
 * Alipay result string, e.g. resultStatus={9000};memo={...};result={...}, split into its parts.
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; if the tests were
			// reversed, it would be stored in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	private static String valueOf(String content, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps inner braces: for result={a{b}} the value is a{b}. A part with no
		// closing brace after the prefix gives an empty string.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
