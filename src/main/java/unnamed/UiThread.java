/*
 * On the main thread the Runnable runs before post returns; from other threads it is queued on a
 * lazily made main-looper Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs code on the main thread. */
public class UiThread {

	private static Handler handler;

	public static synchronized void post(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(r);
	}
}
