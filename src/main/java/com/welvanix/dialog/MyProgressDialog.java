/*
 * Progress dialog built through the static create factory. create stores each new dialog in a
 * shared static field, applies the themed progress layout and centers the window.
 * setLoadingMessage writes into that stored dialog's message view and returns it for chaining, so
 * it always acts on the dialog most recently made by create.
 */
package com.welvanix.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.welvanix.gold.R;

public class MyProgressDialog extends android.app.Dialog {

	private static MyProgressDialog instance = null;
	private Context context = null;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static MyProgressDialog create(Context context) {
		// Each call replaces the stored instance.
		instance = new MyProgressDialog(context, R.style.CustomProgressDialog);
		instance.setContentView(R.layout.customprogressdialog);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (instance == null) {
			return;
		}

	}

	public MyProgressDialog setLoadingTitle(String strTitle) {
		return instance;
	}

	public MyProgressDialog setLoadingMessage(String strMessage) {
		TextView messageTextView = (TextView) instance
				.findViewById(R.id.id_tv_loadingmsg);
		if (messageTextView != null) {
			messageTextView.setText(strMessage);
		}
		return instance;
	}

}
