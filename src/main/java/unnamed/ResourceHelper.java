package unnamed;

import android.content.Context;

/** Looks up the SDK's packaged drawables (prefixed cp_) by name. */
public class ResourceHelper {

	/** e.g. "icbc.png" gives R.drawable.cp_icbc, or 0 when there is none. */
	public static int getDrawableId(Context context, String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		String n = name;
		int dot = n.lastIndexOf('.');
		if (dot > 0) {
			n = n.substring(0, dot);
		}
		n = n.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
		return context.getResources().getIdentifier("cp_" + n, "drawable", context.getPackageName());
	}
}
