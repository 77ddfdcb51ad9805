// Stand-in for the push SDK's interface, as the app knows it (unnamed.ActivityHelper2): the intent actions and
// extras its receiver reads, and the static calls the app makes, which do nothing here.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class ActivityHelper2 {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setEnabled(boolean enabled) {
	}

	public static void attach(Activity activity) {
	}

	public static void onPageResume(Context context) {
	}

	public static void onPagePause(Context context) {
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/**
	 * Neither this method nor setAlias below ever calls the callback in this stub, so code that
	 * waits on gotResult never hears back, unlike the push SDK, which reports the result code
	 * through it.
	 */
	public static void setTags(Context context, String alias, Set<String> tags, TagCallback callback) {
	}

	public static void setAlias(Context context, String alias, TagCallback callback) {
	}
}
