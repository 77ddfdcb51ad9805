package screens;

import android.compat.Compatibility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/** Text toasts are drawn by the system only from targetSdk 30, as on a device (Robolectric enables the change always). */
@Implements(value = Compatibility.class, isInAndroidSdk = false)
public class ShadowToastCompatibility extends ShadowCompatibility {
	static final long CHANGE_TEXT_TOASTS_IN_THE_SYSTEM = 147798919L;

	@Implementation
	protected static boolean isChangeEnabled(long changeId) {
		if (changeId == CHANGE_TEXT_TOASTS_IN_THE_SYSTEM) {
			return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 29;
		}
		return ShadowCompatibility.isChangeEnabled(changeId);
	}
}
