/*
 * Click handler that drops the signed-in user and sends the app back to LoginActivity. It first
 * stops the view's countdown, and it closes the hosting activity when there is one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginActivity;
import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

/** Button of the session-timeout dialog (CPFO010) of the SMS view: forgets the user, opens the login. */
public class VercodeErrorDialogListener implements View.OnClickListener {

	private CheckVercodeView view;

	public VercodeErrorDialogListener(CheckVercodeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The countdown is cancelled first, so its later ticks stop writing to the send button of
		// a view that is being left.
		view.cancelCountDown();
		Context ctx = view.getContext();
		// The shared user is replaced with an empty PayUserInfo, so the login screen starts
		// without the old session.
		AppState.setUser(new PayUserInfo());
		Intent intent = new Intent(ctx, LoginActivity.class);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. From an
		// activity, only CLEAR_TOP is set, so an existing LoginActivity in the stack comes forward
		// and the screens above it close.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (ctx instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
		ctx.startActivity(intent);
		if (ctx instanceof Activity) {
			((Activity) ctx).finish();
		}
	}
}
