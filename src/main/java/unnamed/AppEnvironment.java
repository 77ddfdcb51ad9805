package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * SDK init state and settings. States: -1 not started, 2 running, 1 ready, 0 failed (retried by
 * the next screen). The init reply holds ENCKEY (secure keyboard key), CAPTCHA and LIMITMODE.
 */
public class AppEnvironment {

	private static final AppEnvironment INSTANCE = new AppEnvironment();

	private volatile int state = -1;
	private volatile JSONObject config = new JSONObject();
	private volatile boolean keyboardShowing;
	private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<LoginStateListener>();

	public static AppEnvironment getInstance() {
		return INSTANCE;
	}

	public int getState() {
		return state;
	}

	public void addListener(LoginStateListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(LoginStateListener l) {
		listeners.remove(l);
	}

	/** The init reply (empty before init). */
	public JSONObject getConfig() {
		return config;
	}

	/** Key the secure keyboard encrypts each character with. */
	public String getEncryptKey() {
		return CommonUtils.getJsonString(config, "ENCKEY");
	}

	/**
	 * Initialises the SDK with the server (transaction "init") unless already done, then tells the
	 * listeners. A second caller waits for the first. Returns whether the SDK is ready.
	 */
	public synchronized boolean initialize() {
		if (state == 1) {
			return true;
		}
		state = 2;
		int result = 0;
		try {
			JSONObject req = new JSONObject();
			req.put("CHANNEL", "01");
			req.put("WEBADDR", getWebAddress());
			JSONObject reply = ServerConfig.post("init", req);
			if (LoginResponse.fromJson(reply).isSuccess()) {
				config = reply;
				result = 1;
			} else {
				Logger.debug("AppEnvironment", "init refused: " + reply);
			}
		} catch (Exception e) {
			Logger.debug("AppEnvironment", "init failed: " + e);
		}
		state = result;
		for (LoginStateListener l : listeners) {
			l.onStateChanged(result);
		}
		return result == 1;
	}

	/** The device's IPv4 address, sent as WEBADDR. */
	public String getWebAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("AppEnvironment", "no address: " + e);
		}
		return "127.0.0.1";
	}

	public void setKeyboardShowing(boolean showing) {
		keyboardShowing = showing;
	}

	public boolean isKeyboardShowing() {
		return keyboardShowing;
	}

	/** Called by the secure keyboard when it hides. */
	public void onKeyboardHidden() {
		keyboardShowing = false;
	}
}
