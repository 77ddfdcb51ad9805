/*
 * Shows the list of messages between users. onCreate builds the views, and loadMessages shows a
 * loading dialog and starts a GET whose reply is handled by a MessagesLoadCallback built with this
 * activity. parseMessages turns a reply into MessageItem entries. The list mess1 is shared with
 * the adapter and exposed through the static getMessages. The back, send and item-click listeners
 * are separate classes, each given this activity.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvanix.adapters.MsgUserAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BackClickListener;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.MessageItem;
import unnamed.MessageItemClickListener;
import unnamed.MessagesLoadCallback;
import unnamed.SendMsgClickListener;

/**
 * 用户之间的留言列表
 */
public class MsgUser extends Activity {
	private ListView list = null;
	private ArrayList<MessageItem> mess1 = null;
	private MsgUserAdapter adapter = null;
	private Button back = null;
	private ImageView send = null;
	private MsgUser activity = null;
	
	/**
	 * Static accessor for the private list. It returns the same list object the adapter was built
	 * with.
	 */
	public static ArrayList getMessages(MsgUser user) {
		return user.mess1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msg_user_list);
		this.activity = this;
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
		this.loadMessages();
	}
	
	public void findViews() {
		this.list = (ListView)this.findViewById(R.id.list);
		this.back = (Button)this.findViewById(R.id.back);
		// The list must exist before the adapter below is built over it.
		this.mess1 = new ArrayList<MessageItem>();
		this.send = (ImageView)this.findViewById(R.id.send_msg);
		this.adapter = new MsgUserAdapter(this, mess1);
		this.back.setOnClickListener(new BackClickListener(this));
		this.send.setOnClickListener(new SendMsgClickListener(this));
		this.list.setOnItemClickListener(new MessageItemClickListener(MsgUser.this));
	}
	
	public void loadMessages() {
		String url = AppUtils.siteUrl + "property/Message";
		AppUtils.showLoadingDialog(this, "正在加载...");
		GetRequest getRequest = new GetRequest(this, url, new MessagesLoadCallback(this));
	}
	
	/**
	 * Expects a JSON object with a boolean done. When done is true, every element of msg needs
	 * user_id, user_name, portrait, content, add_time and new; a missing key throws JSONException
	 * to the caller. Items are appended, so a second parse adds to the earlier ones. The adapter
	 * is attached only when the list is non-empty, so a done reply with an empty array leaves the
	 * list blank and shows no dialog.
	 */
	public void parseMessages(String result) throws JSONException {
		JSONObject obj2 = new JSONObject(result);
		if (obj2.getBoolean("done")) {
			JSONArray arr = obj2.getJSONArray("msg");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = arr.getJSONObject(i);
				MessageItem b = new MessageItem(temp.getString("user_id").toString(), temp
						.getString("user_name").toString(), temp.getString("portrait")
						.toString(), temp.getString("content").toString(),
						temp.getString("add_time").toString(), temp.getString("new")
								.toString());
				this.mess1.add(b);
			}
			if (this.mess1.size() > 0) {
				this.list.setAdapter(this.adapter);
			}
		} else {
			MessageDialog2 m = new MessageDialog2(this.activity, R.style.menudialog,
					"目前还没有消息！");
			m.show();
		}
	}
}
