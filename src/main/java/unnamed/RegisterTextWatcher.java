package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cyberpay.assist.ui.RegisterActivity;

/**
 * Shared by the register form's inputs and the agreement box (whose text flips on each toggle):
 * keeps the typed code and password tags, and any edit enables submit again (submit disables
 * itself while the password is not bound yet; the screen checks the fields on click).
 */
public class RegisterTextWatcher implements TextWatcher {
	private final RegisterActivity activity;

	public RegisterTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		EditText password = RegisterActivity.getPasswordInput(activity);
		EditText confirm = RegisterActivity.getConfirmInput(activity);
		if (password == null || confirm == null || RegisterActivity.getVerifyCodeView(activity) == null) {
			return;
		}
		String code = RegisterActivity.getVerifyCodeView(activity).getInputText().trim();
		RegisterActivity.setSmsCode(activity, code);
		RegisterActivity.setTempTag(activity, password.getTag() == null ? null : password.getTag().toString());
		RegisterActivity.setTempPassword(activity, confirm.getTag() == null ? null : confirm.getTag().toString());
		RegisterActivity.getSubmitButton(activity).setEnabled(true);
	}
}
