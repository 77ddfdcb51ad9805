/*
 * Forwards start calls that carry an options Bundle straight to Activity, and finishes through
 * finishAffinity, which also closes the activities below in the same task that share the affinity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * ActivityCompat's calls on API 16 and later, where options and finishAffinity exist.
 */
class ActivityCompatImpl {

	public static void startActivity(Activity activity, Intent intent, Bundle options) {
		activity.startActivity(intent, options);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
		activity.startActivityForResult(intent, requestCode, options);
	}

	public static void finishActivity(Activity activity) {
		activity.finishAffinity();
	}
}
