package unnamed;

/** Told when the SDK init state changes (AppEnvironment states: 1 ready, 0 failed). */
public interface LoginStateListener {

	void onStateChanged(int state);
}
