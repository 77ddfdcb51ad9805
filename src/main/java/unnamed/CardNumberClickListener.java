/*
 * On a click, moves focus to MainPayActivity's card number field and asks the input method to show
 * its keyboard for that field.
 */
package unnamed;

import android.view.View;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class CardNumberClickListener implements View.OnClickListener {

	final MainPayActivity activity;

	public CardNumberClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Focus the card number and bring up the number keyboard.
		EditText input = MainPayActivity.getCardInput(activity);
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, in which case the keyboard request is skipped.
		if (imm != null) {
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
