package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvelix.cyberpay.assist.ui.FindPasswordActivity;

/**
 * Any edit enables the submit button again (the screen checks the fields on click).
 */
public class FindPasswordTextWatcher implements TextWatcher {
	private final FindPasswordActivity activity;

	public FindPasswordTextWatcher(FindPasswordActivity activity) {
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
		FindPasswordActivity.getSubmitButton(activity).setEnabled(true);
	}
}
