/*
 * Form that posts a new contact name and phone number to the server. submit rejects blank input
 * with a toast. Otherwise it shows a loading dialog and sends a POST whose reply is handed to a
 * ServiceAddCallback holding this activity. onClick routes the back and submit buttons.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ServiceAddCallback;

public class PropertyServiceAdd extends Activity implements View.OnClickListener {

	private Button backButton = null;
	private Button submitButton = null;
	private EditText nameInput = null;
	private EditText telInput = null;
	private PropertyServiceAdd activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_service_add);
		activity = this;
		setup();
	}

	public void setup() {
		initViews();
	}

	public void initViews() {
		this.backButton = (Button) this.findViewById(R.id.back);
		this.submitButton = (Button) this.findViewById(R.id.submit);
		this.nameInput = (EditText) this.findViewById(R.id.input_name);
		this.telInput = (EditText) this.findViewById(R.id.input_tel);

		backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
	}

	public void submit() {
		String name = nameInput.getText().toString();
		String tel = telInput.getText().toString();
		// 验证输入
		if (name.trim().length() != 0 && tel.trim().length() != 0) {

			// Reached only when both fields hold more than whitespace, yet the untrimmed text is
			// what gets sent, so " 123 " is posted with its spaces.
			String url = AppUtils.siteUrl + "/property/PropertyTel/postTel?is_mobile=1";
			NameValuePair[] params = { new NameValuePair("name", name), new NameValuePair("tel", tel) };
			// The dialog is opened before the request is created, so it is already up while the
			// reply is awaited.
			AppUtils.showLoadingDialog(this, "正在加载...");

			new PostRequest(200, this, url, params, new ServiceAddCallback(this));
		} else {
			AppUtils.showToast(this, "输入不能为空");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		}
	}
}
