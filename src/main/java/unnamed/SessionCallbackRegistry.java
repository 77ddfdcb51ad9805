package unnamed;

/**
 * Holds the callback of the login screen that opened the current session; it runs when the session
 * ends (timeout or logout).
 */
public class SessionCallbackRegistry {
	private static SessionCallbackRegistry instance;
	private Runnable callback;

	public static synchronized SessionCallbackRegistry getInstance() {
		if (instance == null) {
			instance = new SessionCallbackRegistry();
		}
		return instance;
	}

	public void register(Runnable cb) {
		callback = cb;
	}

	/** Runs and forgets the registered callback; call on the main thread. */
	public void sessionEnded() {
		Runnable cb = callback;
		callback = null;
		if (cb != null) {
			cb.run();
		}
	}
}
