package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** Measuring and masking helpers of the security keyboard. */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	/** Appends fill to s until it is length characters long, e.g. fill("", 3, "*") = "***". */
	public static String fill(String s, int length, String fill) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < length) {
			sb.append(fill);
		}
		return sb.toString();
	}
}
