/*
 * Wraps an AlertDialog in a custom layout. The constructor shows the dialog, swaps its window
 * content for the dialog layout, and keeps the title, content and button-row views, which the
 * setters and button adders then fill. Buttons are built in code and added to the row. A right
 * button added to a non-empty row goes in at index 1 with a left margin. dismiss closes the
 * underlying AlertDialog.
 */
package com.welvanix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

public class Dialog {
	Context context;
	AlertDialog dialog;
	TextView titleView;
	TextView contentView;
	LinearLayout buttonLayout;

	public Dialog(Context context) {
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, so the custom layout is set
		// after the dialog has installed its own content and is not overwritten by it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog);

		titleView = (TextView) window.findViewById(R.id.title);
		contentView = (TextView) window.findViewById(R.id.neirong);
		buttonLayout = (LinearLayout)window.findViewById(R.id.buttons);
	}

	/**
	 * The int overloads take string resource IDs and the String overloads take literal text.
	 */
	public void setTitle(int resource) {
		titleView.setText(resource);
	}

	public void setTitle(String string) {
		titleView.setText(string);
	}

	public void setContent(int resource) {
		contentView.setText(resource);
	}

	public void setContent(String string) {
		contentView.setText(string);
	}

	/**
	 * The button wraps its content, uses the left-corner background and white 20sp text, and is
	 * appended at the end of the row.
	 */
	public void addLeftButton(String string, View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.close_left);
		button.setText(string);
		button.setTextColor(0xFFFFFFFF);
		button.setTextSize(20);
		button.setOnClickListener(listener);
		buttonLayout.addView(button);
	}
	
	public void addRightButton(String string, View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.close_right);
		button.setText(string);
		button.setTextColor(0xFFFFFFFF);
		button.setTextSize(20);
		button.setOnClickListener(listener);
		// Right button goes after an existing left button, with a gap
		if (buttonLayout.getChildCount()>0){
			// The 20 is in pixels. Index 1 places the button second even when the row has more
			// than one child.
			params.setMargins(20, 0, 0, 0);
			button.setLayoutParams(params);
			buttonLayout.addView(button, 1);
		}else{
			// With an empty row the button is appended with no margin, so a left button added
			// later lands after it.
			button.setLayoutParams(params);
			buttonLayout.addView(button);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
