package unnamed;

import android.content.res.Resources;

/** Device settings read by the security keyboard. */
public class DeviceConfig {

	/** Screen height in pixels; sizes the keyboard's keys. */
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** Whether digit and letter keys are shuffled each time the keyboard is built. */
	public static boolean randomKeyLayout = false;
}
