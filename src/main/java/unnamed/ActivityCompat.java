package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Starts and finishes activities in a way that depends on the Android version.
 */
public class ActivityCompat extends BaseActivity {

    /**
     * Hands the activity to {@link ActivityHelper} on Honeycomb and later;
     * does nothing on older versions of Android.
     *
     * @param activity The Activity to pass on.
     * @return Returns true if the call was made; false otherwise.
     */
    public static boolean invalidateOptionsMenu(Activity activity) {
        // Only supported on Honeycomb systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11 and above. On older versions nothing is called and false is returned, so
            // callers must not expect a menu refresh there.
            ActivityHelper.refreshOptionsMenu(activity);
            return true;
        }

        return false;
    }

    /**
     * Starts an Activity. On SDK 16+ the options are passed on as well.
     *
     * @param activity The Activity that needs to start a new Activity.
     * @param intent   Same parameter as {@link Activity#startActivity(Intent)}.
     * @param options  Used only on SDK 16+.
     */
    public static void startActivity(Activity activity, Intent intent,
            @Nullable Bundle options) {
        // The options bundle is only passed on API 16 and above. Below that it is dropped without
        // notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	ActivityCompatImpl.startActivity(activity, intent, options);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Starts an Activity for result. On SDK 16+ the options are passed on
     * as well.
     *
     * @param activity The Activity that needs to start a new Activity.
     * @param intent      Same parameter as {@link Activity#startActivityForResult(Intent,
     *                    int)}.
     * @param requestCode Same parameter as above.
     * @param options     Used only on SDK 16+.
     */
    public static void startActivityForResult(Activity activity,
            Intent intent, int requestCode, @Nullable Bundle options) {
        // The same API 16 split applies: older versions drop the options and keep only the request
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	ActivityCompatImpl.startActivityForResult(
                    activity, intent, requestCode, options);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Finishes an activity. On SDK 16+ this goes through
     * {@link ActivityCompatImpl}; older versions call {@link Activity#finish()}.
     *
     * @param activity The Activity that needs to finish.
     */
    public static void finishActivity(Activity activity) {
        // The same API 16 split as the start methods. Below it, the activity finishes directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	ActivityCompatImpl.finishActivity(activity);
        } else {
            activity.finish();
        }
    }
}
