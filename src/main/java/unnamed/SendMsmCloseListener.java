/*
 * Click handler that closes the message screen it was created for.
 */
package unnamed;

import android.view.View;

import com.welvanix.store.SendMsm;

public class SendMsmCloseListener implements View.OnClickListener{
	final SendMsm activity;
	public SendMsmCloseListener(SendMsm activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
