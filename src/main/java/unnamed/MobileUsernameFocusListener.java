package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;

/**
 * The clear button beside the user name shows only while the field has focus and holds text.
 */
public class MobileUsernameFocusListener implements View.OnFocusChangeListener {
	private final LoginMobileBankActivity activity;

	public MobileUsernameFocusListener(LoginMobileBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		boolean show = hasFocus && LoginMobileBankActivity.getUsernameInput(activity).length() > 0;
		LoginMobileBankActivity.getClearButton(activity).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
