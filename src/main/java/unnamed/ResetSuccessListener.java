/*
 * On click it removes the find-password page from AppState.activityRegistry and the
 * safe-identification page from AppState.activities, finishing each one found. Then it drops this
 * page's own entry and finishes this page.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.ResetPasswrodActivity;

/**
 * After the reset: closes the find-password pages, back to the login screen.
 */
public class ResetSuccessListener implements View.OnClickListener {
	private final ResetPasswrodActivity activity;

	public ResetSuccessListener(ResetPasswrodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null result means no such page is held, so there is nothing to finish.
		Activity find = AppState.activityRegistry.remove("FindPasswordActivity");
		if (find != null) {
			find.finish();
		}
		Activity safe = AppState.activities.remove("SafeIdentificationActivity");
		if (safe != null) {
			safe.finish();
		}
		AppState.activities.remove("ResetPasswrodActivity");
		activity.finish();
	}
}
