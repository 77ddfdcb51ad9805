/*
 * Clear button beside the user name: empties the field, marks the name as changed, returns focus
 * to the field and hides itself.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

/**
 * Clears the user name; what is typed next is sent as typed.
 */
public class PersonalClearClickListener implements View.OnClickListener {
	private final LoginPersonalBankActivity activity;

	public PersonalClearClickListener(LoginPersonalBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginPersonalBankActivity.getUsernameInput(activity).setText("");
		// Set directly because the text watcher ignores edits before the screen has resumed.
		LoginPersonalBankActivity.setUsernameChanged(activity, true);
		LoginPersonalBankActivity.getUsernameInput(activity).requestFocus();
		LoginPersonalBankActivity.getClearButton(activity).setVisibility(View.GONE);
	}
}
