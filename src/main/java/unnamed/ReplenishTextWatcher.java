/*
 * After each text change it copies the trimmed nickname and email into the ReplenishDataActivity,
 * then enables submit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvelix.cyberpay.assist.ui.ReplenishDataActivity;

/**
 * Keeps the typed nickname and email; any edit enables submit (the screen checks the fields on click).
 */
public class ReplenishTextWatcher implements TextWatcher {
	private final ReplenishDataActivity activity;

	public ReplenishTextWatcher(ReplenishDataActivity activity) {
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
		// If either input is null, nothing is stored and submit keeps its current state.
		if (ReplenishDataActivity.getNicknameInput(activity) == null || ReplenishDataActivity.getEmailInput(activity) == null) {
			return;
		}
		String nickname = ReplenishDataActivity.getNicknameInput(activity).getText().toString().trim();
		String email = ReplenishDataActivity.getEmailInput(activity).getText().toString().trim();
		ReplenishDataActivity.setNickname(activity, nickname);
		ReplenishDataActivity.setEmail(activity, email);
		ReplenishDataActivity.getSubmitButton(activity).setEnabled(true);
	}
}
