package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the login type picked in the bank logins' popup and the screens' callbacks that follow it.
 */
public class AppSessionManager {
	private static AppSessionManager instance;
	private int loginTypeId = -1;
	/** One callback per kind; a screen re-registers on every resume. */
	private final Map<Class, Runnable> resumeCallbacks = new HashMap<Class, Runnable>();

	public static synchronized AppSessionManager getInstance() {
		if (instance == null) {
			instance = new AppSessionManager();
		}
		return instance;
	}

	/** Index of the picked login type in the popup list, -1 when none. */
	public int getLoginTypeId() {
		return loginTypeId;
	}

	public void setLoginTypeId(int id) {
		loginTypeId = id;
		for (Runnable cb : resumeCallbacks.values()) {
			cb.run();
		}
	}

	/** Registers the callback and runs it once for the screen's current state. */
	public void addResumeCallback(Runnable cb) {
		resumeCallbacks.put(cb.getClass(), cb);
		cb.run();
	}
}
