/*
 * Wraps an Android Dialog around one layout that is inflated once in the constructor. Each setter
 * finds one view in that layout (icon, message, positive or negative button), fills it and sets it
 * VISIBLE, so callers configure first and then call show(), which attaches the layout and displays
 * it. A button given a null listener falls back to this object's onClick, which only dismisses the
 * dialog.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * 对话框封装
 */
public class DialogWrap implements View.OnClickListener {

	/**
	 * Both fields are set in the constructor, and every setter looks views up in contentView, so
	 * setters work before show() is called.
	 */
	private Dialog dialog;
	private View contentView;

	public DialogWrap(Context context) {
		dialog = new Dialog(context, ResourceIds.style.dialog);
		// Inflated with no parent; it becomes the dialog's content only in show().
		contentView = View.inflate(context, ResourceIds.layout.dialog, null);
	}

	public void show() {
		// Attaching the content at show time means every change made through the setters
		// beforehand is already in the view being displayed.
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * 设置图标，参数为drawable中的资源id
	 * 
	 * @param resId
	 */
	public void setIcon(int resId) {
		ImageView image = (ImageView) contentView.findViewById(ResourceIds.id.dialog_icon);
		image.setImageResource(resId);
		image.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置带样式的按钮
	 * 
	 * @param resId
	 * @param img
	 * @param listener
	 */
	public void setStyledButton(int resId, int img, View.OnClickListener listener) {
		// setStyledButton, setButton and setButtonText all write to the same positive button, so
		// the last call decides its text and listener.
		Button btn = (Button) contentView.findViewById(ResourceIds.id.dialog_positive_button);
		btn.setText(resId);
		btn.setBackgroundResource(img);
		// With a null listener the button uses this.onClick, so a click just closes the dialog.
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		// The text colour is read from resources through the button itself and is applied next to
		// the custom background.
		btn.setTextColor(btn.getResources().getColor(ResourceIds.color.dialog_button_text));
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置按钮
	 * 
	 * @param resId
	 * @param listener
	 */
	public void setButton(int resId, View.OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(ResourceIds.id.dialog_positive_button);
		btn.setText(resId);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消对话框监听器
	 * 
	 * @param listener
	 */
	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	/**
	 * 设置消息
	 * 
	 * @param message
	 *            字符串
	 */
	public void setMessage(CharSequence message) {
		TextView msg = (TextView) contentView.findViewById(ResourceIds.id.dialog_message);
		msg.setText(message);
		msg.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息
	 * 
	 * @param resId
	 *            资源id
	 */
	public void setMessageRes(int resId) {
		TextView msg = (TextView) contentView.findViewById(ResourceIds.id.dialog_message);
		msg.setText(resId);
		msg.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置否定按钮
	 * 
	 * @param resId
	 * @param listener
	 */
	public void setNegativeButton(int resId, View.OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(ResourceIds.id.dialog_negative_button);
		btn.setText(resId);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置按钮，使用文本参数
	 * 
	 * @param text
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setButtonText(String text, View.OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(ResourceIds.id.dialog_positive_button);
		btn.setText(text);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置否定按钮，使用文本参数
	 * 
	 * @param text
	 *            文本
	 * @param listener
	 *            监听器
	 */
	public void setNegativeButtonText(String text, View.OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(ResourceIds.id.dialog_negative_button);
		btn.setText(text);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否能取消显示对话框
	 * 
	 * @param b
	 */
	public void setCancelable(boolean b) {
		dialog.setCancelable(b);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		// dismiss() is also the default button action via onClick.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
