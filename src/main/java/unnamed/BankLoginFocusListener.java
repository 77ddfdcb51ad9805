package unnamed;

import android.view.View;
import android.widget.EditText;

import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;

/**
 * While the login name still shows the remembered account, focusing it selects the whole text so
 * typing replaces it.
 */
public class BankLoginFocusListener implements View.OnFocusChangeListener {
	private final LoginLanveLixActivity activity;

	public BankLoginFocusListener(LoginLanveLixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText name = LoginLanveLixActivity.getLoginNameEdit(activity);
		if (hasFocus && !LoginLanveLixActivity.isNameChecked(activity) && name.length() > 0) {
			name.selectAll();
		}
	}
}
