/*
 * Reads the capability flags of an AccessibilityServiceInfo through one static call.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;

class AccessibilityInfoUtil {
    public static int getCapabilities(AccessibilityServiceInfo info) {
        return info.getCapabilities();
    }
}
