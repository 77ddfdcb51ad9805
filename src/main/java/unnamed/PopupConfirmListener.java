/*
 * Confirm button of a text-entry pop-up on PropertyPoolAdd: it closes the pop-up and copies the
 * typed text into the display TextView.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvanix.propertyfunc.PropertyPoolAdd;

public class PopupConfirmListener implements View.OnClickListener {

	private final PopupWindow popup;
	private final EditText input;
	private final TextView display;
	
	final PropertyPoolAdd add;
	public PopupConfirmListener(PropertyPoolAdd add, PopupWindow popup, EditText input, TextView display){
		this.add = add;
		this.popup = popup;
		this.input = input;
		this.display = display;
	}
	
	@Override
	public void onClick(View v) {
		// The pop-up is dismissed before the text is read; the EditText keeps its content, so the
		// copy still gets the typed text.
		popup.dismiss();
		String goInfo = input.getText().toString();
		display.setText(goInfo);
	}

}
