/*
 * Sends the message only when the content field holds at least one character, so even a single
 * space counts; an empty field shows a toast instead.
 */
package unnamed;

import android.view.View;

import com.welvanix.store.SendMsm;

public class SendMsmSubmitListener implements View.OnClickListener{
	final SendMsm activity;
	public SendMsmSubmitListener(SendMsm activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		if (SendMsm.getContentEdit(activity).getText().toString().length() > 0) {
			activity.sendMessage();
		} else {
			AppUtils.showToast(activity, "输入不能为空");
		}
	}
}
