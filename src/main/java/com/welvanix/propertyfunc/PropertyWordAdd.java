/*
 * Lets a logged-in user write a message and post it to the server. sendMessage first hides the
 * soft keyboard, then rejects blank text, then rejects a logged-out user. Only after both checks
 * does it show a loading dialog and post the text as "msg_body", with a WordAddCallback holding
 * this activity for the reply. getActivity exposes the stored instance to code outside the class.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.WordAddCallback;

public class PropertyWordAdd extends Activity implements View.OnClickListener {

	private EditText contentInput = null;
	private ImageView backButton = null;
	private Button sendButton = null;
	private PropertyWordAdd activity = null;

	/**
	 * Returns the instance stored in onCreate: the argument itself once onCreate has run, null
	 * before.
	 */
	public static PropertyWordAdd getActivity(PropertyWordAdd propertyWordAdd) {
		return propertyWordAdd.activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_word_add);
		activity = this;
		setup();
	}

	public void setup() {
		initViews();
	}

	public void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.sendButton = (Button) this.findViewById(R.id.msg_send);
		this.contentInput = (EditText) this.findViewById(R.id.msg_content);

		this.backButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);
	}

	public void sendMessage() {
		// 隐藏键盘输入
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every send tap, including taps that then fail validation.
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
		String content = contentInput.getText().toString();
		// The blank check comes before the login check, so a logged-out user with empty input sees
		// only the empty-input toast.
		if (content.trim().length() == 0) {
			AppUtils.showToast(this, "输入不能为空");
		} else {
			if (!WelvanixApplication.instance.IsLogin) {
				AppUtils.showToast(this, "你还没有登陆");
			} else {
				String url = AppUtils.siteUrl + "/property/PropertyMessage/addMessage?is_mobile=1";
				// The untrimmed text is what gets sent.
				NameValuePair[] params = { new NameValuePair("msg_body", content) };
				AppUtils.showLoadingDialog(this, "正在加载...");
				new PostRequest(200, this, url, params, new WordAddCallback(this));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.msg_send:
			sendMessage();
			break;
		}
	}
}
