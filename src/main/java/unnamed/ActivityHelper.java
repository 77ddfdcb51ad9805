/*
 * Thin static wrappers that forward to Activity: one asks the activity to rebuild its options
 * menu, the other writes the activity's state dump to the given writer.
 */
package unnamed;

import android.app.Activity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Helper methods for calling <code>Activity</code> APIs.
 */
public class ActivityHelper {
	
	// Don't permit instantiation.
	ActivityHelper(){}
	
	public static void refreshOptionsMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}
	static void dumpActivityState(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		activity.dump(prefix, fd, writer, args);
	}
	
}
