/*
 * Collects a feedback text and a contact entry and posts both to the server, with the reply going
 * to a FeedbackCallback built with this activity. onCreate stores this in the static instance, and
 * findViews wires the back and submit buttons to onClick.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.FeedbackCallback;
import unnamed.PostRequest;

public class MyFeedback extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance; set in onCreate before initialize.
	 */
	public static MyFeedback instance = null;
	private ImageButton backButton = null;
	private EditText feedEdit = null;
	private EditText contactPhone = null;
	private Button submitButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_feed);
		instance = this;
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
	}
	
	public void submitFeedback() {
		String content = this.feedEdit.getText().toString();
		String contact = this.contactPhone.getText().toString();
		// Only the content is checked, after trimming, so text made only of spaces counts as
		// empty. The untrimmed text is what gets sent. The contact is not checked and may be sent
		// empty.
		if (!TextUtils.isEmpty(content.trim())) {
			NameValuePair[] parameters = {
					new NameValuePair("content", content),
					new NameValuePair("contact", contact)
			};
			String url = AppUtils.siteUrl + "property/index.php/PropertyCommon";
			// The loading dialog appears only on the path that starts a request; empty content
			// only shows a toast.
			AppUtils.showLoadingDialog(this, "正在加载...");
			PostRequest postRequest = new PostRequest(200, this, url, parameters,
					new FeedbackCallback(this));
		} else {
			AppUtils.showToast(this, "请输入反馈信息！");
		}
	}
	
	private void findViews() {
		this.backButton = (ImageButton)this.findViewById(R.id.feed_back);
		this.feedEdit = (EditText)this.findViewById(R.id.feed_edit);
		this.contactPhone = (EditText)this.findViewById(R.id.contact_phone);
		this.submitButton = (Button)this.findViewById(R.id.feed_button);
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by id: feed_back closes the screen and feed_button submits.
		switch (v.getId()) {
		case R.id.feed_back:
			this.finish();
			break;
		case R.id.feed_button:
			this.submitFeedback();
			break;
		default:
			break;
		}
	}
}
