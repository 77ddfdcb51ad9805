/*
 * Cancel button handler for MessageDialog2: calls the dialog's reply listener if one is set, then
 * dismisses the dialog.
 */
package unnamed;

import android.view.View;

/**
 * 对话框的取消按钮监听
 */
class CancelClickListener3 implements View.OnClickListener {
	
	final MessageDialog2 dialog;
	
	CancelClickListener3(MessageDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.listener != null)
			this.dialog.listener.OnItemReplyItem();
		dialog.dismiss();
	}

}
