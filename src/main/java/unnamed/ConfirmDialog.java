/*
 * Builds a two-button confirmation dialog in code, with no layout file: a centred title, a padded
 * message and a row of two buttons of equal width. Both buttons send their clicks to the dialog
 * itself. The dialog closes, then tells the one SelectListener set through setListener which
 * button was pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons; the listener gets 0 for the left button, 1 for the right.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface SelectListener {
		void OnItemSelect(int which);
	}

	/**
	 * Null until setListener is called, and a click before that only closes the dialog.
	 */
	private SelectListener listener;
	private Button leftButton;
	private Button rightButton;

	public ConfirmDialog(Context context, int theme, String title, String message,
			String left, String right) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setPadding(0, 20, 0, 20);
		messageView.setGravity(Gravity.CENTER);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		leftButton.setText(left);
		leftButton.setOnClickListener(this);
		rightButton = new Button(context);
		rightButton.setText(right);
		rightButton.setOnClickListener(this);
		// Width 0 with weight 1 on both buttons splits the row evenly between them, whatever the
		// length of each label.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs, so the listener can open another dialog
		// while this one is already gone.
		dismiss();
		if (listener != null) {
			listener.OnItemSelect(v == rightButton ? 1 : 0);
		}
	}
}
