package unnamed;

import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;
import com.lanvelix.cyberpay.assist.ui.LoginActivity;

/** Button of the session error dialog (CPFO010): forgets the user and opens the login again. */
public class ErrorDialogListener implements View.OnClickListener {

	private final BaseActivity activity;

	public ErrorDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppState.setUser(new PayUserInfo());
		SessionCallbackRegistry.getInstance().sessionEnded();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
