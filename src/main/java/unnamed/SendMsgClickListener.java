package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.mine.MsgUser;
import com.welvanix.store.SendMsm;

/**
 * Opens the new private message form with no receiver and no topic filled in.
 */
public class SendMsgClickListener implements View.OnClickListener {

	final MsgUser user;

	public SendMsgClickListener(MsgUser user) {
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("name", "");
		intent.putExtra("tip", "");
		intent.setClass(user, SendMsm.class);
		user.startActivity(intent);
	}
}
