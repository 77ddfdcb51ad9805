/*
 * Item click listener for MsgUser's inbox list: it reads the tapped MessageItem and starts
 * MyMessage with the sender's id and name as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvanix.mine.MsgUser;
import com.welvanix.mine.MyMessage;

/**
 * Opens the conversation with the sender of the tapped inbox row.
 */
public class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final MsgUser user;

	public MessageItemClickListener(MsgUser user) {
		this.user = user;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes MsgUser's message list directly, so the list must be in the order
		// the rows show, and every entry must be a MessageItem.
		MessageItem item = (MessageItem) MsgUser.getMessages(user).get(position);
		Intent intent = new Intent();
		intent.putExtra("user_id", item.getUserId());
		intent.putExtra("user_name", item.getUserName());
		intent.setClass(user, MyMessage.class);
		user.startActivity(intent);
	}
}
