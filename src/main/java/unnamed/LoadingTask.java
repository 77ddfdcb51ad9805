package unnamed;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;

/** SDK init for the payment entry: posts 1010 when ready, 1011 when init failed. */
public class LoadingTask implements Runnable {

	public static final int INIT_OK = 1010;
	public static final int INIT_FAILED = 1011;

	private final BaseActivity activity;

	public LoadingTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean ok = AppEnvironment.getInstance().initialize();
		activity.handler.sendEmptyMessage(ok ? INIT_OK : INIT_FAILED);
	}
}
