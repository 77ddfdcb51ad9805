package unnamed;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;

/** SDK init started by a screen; the screen hears the result through its init-state listener. */
public class StartupThread extends Thread {

	public StartupThread(BaseActivity activity) {
		super("CyberPayStartup-" + activity.getClass().getSimpleName());
	}

	@Override
	public void run() {
		AppEnvironment.getInstance().initialize();
	}
}
