/*
 * Shows a message thread with one user and sends replies to that user. The user's id and name come
 * from the launching Intent's extras. onCreate stores the activity in the static instance, then
 * initViews reads the extras, wires the back and submit buttons, and calls loadMessages.
 * loadMessages shows a loading dialog and issues a GET carrying user_id, and handleMessages turns
 * the JSON reply into MessageItem rows behind a fresh MessageAdapter. sendMessage posts the typed
 * text threaded under the newest loaded message, and removeMessage rebuilds the list without one
 * position; all of these share the messages list.
 */
package com.welvanix.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.adapters.MessageAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageCallback;
import unnamed.MessageDialog2;
import unnamed.MessageItem;
import unnamed.PostRequest;
import unnamed.SendMessageCallback;

@SuppressLint("ParserError")
public class MyMessage extends Activity implements View.OnClickListener {


    /**
     * onCreate sets this to the most recently created MyMessage, and handleMessages uses it to own
     * its empty-thread dialog; nothing in this class clears it.
     */
    public static MyMessage instance = null;
    private ListView listView = null;
    private ArrayList<MessageItem> messages = null;
    private Button backButton = null;
    private TextView titleText = null;
    /**
     * Comes from the Intent extras and goes into the load URL. handleMessages parses it as an int
     * for every message, so a missing or non-numeric value makes that method throw
     * NumberFormatException.
     */
    private String userId = "";
    private String userName = "";
    private EditText inputEdit = null;
    private Button submitButton = null;


    /**
     * These static accessors let code outside this class replace the message list, or read the
     * input box, of a given instance.
     */
    public static void setMessages(MyMessage message, ArrayList<MessageItem> messages) {
        message.messages = messages;
    }

    public static EditText getInputEdit(MyMessage message) {
        return message.inputEdit;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_msg_talk);
        instance = this;
        this.initViews();
    }


    public void initViews() {
        // The launching Intent must carry user_id and user_name extras; with no extras at all,
        // getExtras returns null and the next line throws.
        Bundle data = this.getIntent().getExtras();
        this.userId = data.getString("user_id");
        this.userName = data.getString("user_name");
        this.listView = (ListView) this.findViewById(R.id.list);
        this.backButton = (Button) this.findViewById(R.id.back);
        this.titleText = (TextView) this.findViewById(R.id.titleText);
        this.titleText.setText(this.userName);
        this.backButton.setOnClickListener(this);
        // Created empty before the load starts because handleMessages appends to this list rather
        // than replacing it; loading the same thread twice would list every message twice.
        this.messages = new ArrayList<MessageItem>();
        this.inputEdit = (EditText) this.findViewById(R.id.input_back);
        this.submitButton = (Button) this.findViewById(R.id.submit);
        this.submitButton.setOnClickListener(this);
        this.loadMessages();
    }


    public void loadMessages() {
        String url = AppUtils.siteUrl + "property/Message/getMsgInfo?user_id=" + this.userId;
        AppUtils.showLoadingDialog(this, "正在加载...");
        // The loading dialog shown above is not dismissed anywhere in this class; the GET is
        // handed a MessageCallback bound to this activity.
        new GetRequest(this, url, new MessageCallback(this));
    }

    public void handleMessages(String responseString) throws JSONException {
        JSONObject response = new JSONObject(responseString);
        // A reply with done false leaves the list untouched and only shows the dialog saying there
        // are no messages yet.
        if (response.getBoolean("done")) {
            String sysAvatar = response.getJSONObject("user").getString("portrait");
            String userAvatar = response.getJSONObject("touser").getString("portrait");
            JSONArray msgs = response.getJSONArray("msgs");
            for (int i = 0; i < msgs.length(); i++) {
                int layoutId;
                JSONObject msg = (JSONObject) msgs.get(i);
                String fromId = msg.get("from_id").toString();
                String avatar;
                // Ids are compared as ints, so "007" and "7" match. Messages whose from_id equals
                // userId get list_say_me_item with the touser portrait; all others get
                // list_say_he_item with the user portrait.
                if (Integer.parseInt(fromId) == Integer.parseInt(userId)) {
                    layoutId = R.layout.list_say_me_item;
                    avatar = userAvatar;
                } else {
                    layoutId = R.layout.list_say_he_item;
                    avatar = sysAvatar;

                }
                MessageItem item = new MessageItem(
                        msg.get("msg_id").toString(),
                        msg.get("from_id").toString(),
                        msg.get("to_id").toString(),
                        msg.get("title").toString(),
                        msg.get("content").toString(),
                        msg.get("add_time").toString(),
                        msg.get("last_update").toString(),
                        msg.get("new").toString(),
                        msg.get("parent_id").toString(),
                        msg.get("status").toString(),
                        avatar,
                        layoutId
                );
                this.messages.add(item);
            }
            // A new adapter is built over the whole list on each call. The selection then moves to
            // the last index so the newest message is shown, for example index 4 when there are 5
            // items.
            this.listView.setAdapter(new MessageAdapter(this, this, this.messages));
            this.listView.setSelection(this.messages.size() - 1);
        } else {
            new MessageDialog2(instance, R.style.menudialog, "目前您还没有消息！").show();

        }
    }

    /**
     * Copies every item except position index into a new list, so an index outside 0 to size-1
     * leaves the contents unchanged. When nothing remains, the ListView is hidden, and no code in
     * this class makes it visible again.
     */
    public void removeMessage(int index) {
        ArrayList<MessageItem> temp = new ArrayList<MessageItem>();
        for (int i = 0; i < this.messages.size(); i++) {
            if (i != index) {
                temp.add(this.messages.get(i));
            }
        }
        this.messages = new ArrayList<MessageItem>();
        this.messages = temp;
        if (this.messages.size() > 0) {
            this.listView.setAdapter(new MessageAdapter(this, this, this.messages));
        } else {
            this.listView.setVisibility(View.GONE);
        }


    }

    public void sendMessage() {
        String toName = this.userName;
        String content = this.inputEdit.getText().toString();
        // Read before the content check. With no messages loaded the parent id is "0", as for a
        // new message; otherwise the reply is threaded under the newest message's id.
        String parentId = this.messages.isEmpty() ? "0" : this.messages.get(this.messages.size() - 1).getMsgId();
        // Empty input sends nothing and gives no feedback. The recipient is sent as userName, not
        // userId.
        if (content.length() > 0) {
            String url = AppUtils.siteUrl + "property/Message/send";
            NameValuePair[] pairs = {
                    new NameValuePair("touser_name", toName),
                    new NameValuePair("content", content),
                    new NameValuePair("parent_id", parentId)
            };
            AppUtils.showLoadingDialog(this, "正在加载...");
            new PostRequest(200, this, url, pairs, new SendMessageCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and submit buttons register this listener in initViews; any other id falls
        // through to default.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.submit:
                this.sendMessage();
                break;
            default:
                break;

        }
    }
}
