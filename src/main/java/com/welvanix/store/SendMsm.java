/*
 * Screen for composing a private message. initData reads the "name" and "tip" extras from the
 * launching Intent, fills the recipient field with the name and the content field with the tip
 * wrapped in # marks. sendMessage posts the recipient, the content and a parent_id of "0" to the
 * Message/send endpoint. onCreate must set the layout before initData, because initViews looks the
 * views up in that layout and initData writes to them right after.
 */
package com.welvanix.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.SendMsmCloseListener;
import unnamed.SendMsmSubmitListener;
import unnamed.SendMsmResultCallback;
import unnamed.PostRequest;
import unnamed.AppUtils;

/**
 * 发送私信
 *
 */
public class SendMsm extends Activity {
	
	private ImageView sendButton = null;
	private ImageView backButton = null;
	private EditText contentEdit;
	private EditText userNameEdit ;
	private TextView titleView = null;
	private String name = "";
	private String tip = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed);
		initData();
	}
	public void initData(){
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		tip = intent.getStringExtra("tip");
		initViews();
		userNameEdit.setText(name);
		contentEdit.setText("#"+tip+"#");
		// With name "abc" the title shows abc; with an empty name the title keeps whatever text
		// the layout gave it.
		if (name.length()>0) {
			titleView.setText(name);
		}
	}
	public void initViews(){
		sendButton = (ImageView) findViewById(R.id.msg_send);
		backButton = (ImageView) findViewById(R.id.back);
		contentEdit = (EditText) findViewById(R.id.msg_content);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setOnClickListener(new SendMsmCloseListener(this));
		sendButton.setOnClickListener(new SendMsmSubmitListener(this));
	}
	
	/**
	 * Static accessor that hands the private content field to any code holding a SendMsm instance.
	 */
	public static EditText getContentEdit(SendMsm sendMsm){
		return sendMsm.contentEdit;
	}
	
	/**
	 * 发送私信
	 */
	public void sendMessage(){
		String content = contentEdit.getText().toString();
		String userName = userNameEdit.getText().toString();
		
		// An empty recipient shows a toast and sends nothing; a recipient with empty content also
		// sends nothing, and shows no message.
		if(userName.length() == 0){ // 收件人为空
			AppUtils.showToast(this, "接收人的用户名不能为空");
		}else if(content.length() > 0){
			// 发送私信的接口
			String actionUrl = AppUtils.apiUrl+"Message/send";
			NameValuePair[] params = { new NameValuePair("touser_name",userName),
					new NameValuePair("content", content), new NameValuePair("parent_id", "0") };
			// The loading dialog is shown before the POST is created, and the response goes to a
			// SendMsmResultCallback built with this activity.
			AppUtils.showLoadingDialog(this,"正在加载...");
			new PostRequest(200, this,  actionUrl, params, new SendMsmResultCallback(this));
		}
	}
}
