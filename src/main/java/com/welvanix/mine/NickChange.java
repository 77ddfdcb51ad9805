/*
 * Lets the user edit a nickname passed in through the launching Intent and sends the new one to
 * the server. init fills the input from the "nick" extra and keeps that value as originalNick for
 * comparison. Pressing OK first sets the activity result, then submit checks the text before
 * posting it.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.NickChangeCallback;
import unnamed.PostRequest;

public class NickChange extends Activity implements OnClickListener{
	public NickChange activity=null;
	public ImageButton backButton=null;
	public TextView titleText=null;
	public EditText nameInput=null;
	public TextView tipText=null;
	public Button okButton=null;
	public String originalNick;
	public String userName="";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nick_change);
		activity=this;
		init();
	}
	public void init(){
		findViews();
		
		Intent intent=getIntent();
		originalNick=intent.getStringExtra("nick");
		nameInput.setText(originalNick);
		userName=intent.getStringExtra("name");
	}
	public void findViews(){
		backButton=(ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText=(TextView)findViewById(R.id.info_change_title);
		nameInput=(EditText)findViewById(R.id.info_change_name);
		tipText=(TextView)findViewById(R.id.info_change_tip);
		okButton=(Button)findViewById(R.id.info_change_ok);
		okButton.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.info_change_ok:
			Intent intent=new Intent();
			// The result (RESULT_OK, which is -1, with the typed text under nick1) is set before
			// submit checks the input, so it is set even when a toast rejects the edit.
			intent.putExtra("nick1", nameInput.getText().toString());
			setResult(-1, intent);
			submit();
			break;

		default:
			break;
		}
	}
	/**
	 * Empty text and text equal to originalNick each stop with a toast and send nothing. If the
	 * launching Intent had no "nick" extra, originalNick is null, equals returns false, and any
	 * non-empty text is posted as nick_name.
	 */
	public void submit(){
		if(TextUtils.isEmpty(nameInput.getText().toString())){
			AppUtils.showToast(activity, "昵称不能为空！");
		}else if(nameInput.getText().toString().equals(originalNick)){
			AppUtils.showToast(activity, "您没做任何修改！");
		}else{
			String url=AppUtils.siteUrl+"property/index.php/PropertyMember/editNickName";
			NameValuePair[] data={new NameValuePair("nick_name", nameInput.getText().toString())};
			new PostRequest(200, activity, url, data,new NickChangeCallback(this));	
				}
	}

}
