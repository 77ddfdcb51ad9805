/*
 * Reacts to the end of a screen's init. It moves to the UI thread and closes the waiting dialog.
 * On state 1 it runs the screen's queued tasks; on state 0 it reports the failure and then closes
 * the screen.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** A screen's init-state listener: when init ends, closes the waiting dialog and binds its secure fields. */
public class ActivityLoginListener implements LoginStateListener {

	private final BaseActivity activity;

	public ActivityLoginListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(final int state) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoadingDialog.dismiss();
				if (state == 1) {
					List tasks = BaseActivity.getPendingTasks(activity);
					// Tasks are copied and the queue is cleared before running, so each queued
					// task runs once, and tasks queued while these run are kept for later.
					List copy = new ArrayList(tasks);
					tasks.clear();
					for (Object t : copy) {
						((Runnable) t).run();
					}
				} else if (state == 0 && !activity.isFinishing()) {
					DialogUtils.showMessageDialog(activity, "异度支付初始化失败", new View.OnClickListener() {
						public void onClick(View v) {
							activity.finish();
						}
					});
				}
			}
		});
	}
}
