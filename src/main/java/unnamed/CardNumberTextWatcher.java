/*
 * Regroups the field after every edit: all non-digits are dropped, a space goes before each fourth
 * digit, and the cursor is moved to the end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Shows a card number in groups of four digits: "6222 0200 1234 5678". */
public class CardNumberTextWatcher implements TextWatcher {

	final EditText editText;

	/**
	 * Set while the watcher rewrites the text, because s.replace fires afterTextChanged again;
	 * without it the rewrite would re-enter itself.
	 */
	private boolean formatting = false;

	public CardNumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String digits = s.toString().replaceAll("[^0-9]", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space before index 4, 8, 12 and so on, e.g. "62220200" becomes "6222 0200".
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		String text = grouped.toString();
		// Rewrites only when the text changes, so text that is already grouped ends the chain.
		if (!text.equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), text);
			formatting = false;
			editText.setSelection(s.length());
		}
	}
}
