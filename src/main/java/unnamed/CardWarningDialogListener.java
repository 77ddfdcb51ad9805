package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.common.util.DialogWrap;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

public class CardWarningDialogListener implements View.OnClickListener {

	final MainPayActivity activity;
	final DialogWrap dialog;

	public CardWarningDialogListener(MainPayActivity activity, DialogWrap dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The user changes the card on the screen; only the warning closes.
		dialog.dismiss();
	}

}
