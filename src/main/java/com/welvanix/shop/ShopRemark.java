/*
 * A form for posting a text comment on one store. initialize reads store_id, and the ok button
 * calls submitRemark, which checks the input and sends store_id and content through PostRequest
 * with a ShopRemarkResultCallback bound to this activity. The back button closes the screen.
 */
package com.welvanix.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ShopRemarkResultCallback;

public class ShopRemark extends Activity implements View.OnClickListener {
	public ShopRemark activity = null;
	public ImageButton backButton = null;
	public TextView okButton = null;
	public EditText contentInput = null;

	/**
	 * Comes from the store_id intent extra and is posted with every comment.
	 */
	public String storeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.property_shop_remark);

		activity = this;
		this.initialize();
	}

	public void initialize() {
		this.initViews();

		storeId = this.getIntent().getStringExtra("store_id");
	}

	public void initViews() {
		this.backButton = (ImageButton) this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.okButton = (TextView) this.findViewById(R.id.remark_ok);
		this.okButton.setOnClickListener(this);

		this.contentInput = (EditText) this.findViewById(R.id.content);
	}

	public void submitRemark() {
		String content = this.contentInput.getText().toString();

		// Trimming is used only for this check: input of just spaces shows a toast and sends
		// nothing, while " hi " is sent with its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			AppUtils.showToast(this.activity, "评论不能为空！");
			return;
		}

		// The store id and the untrimmed text are posted as form pairs to the addQa endpoint.
		NameValuePair[] pairs = new NameValuePair[] {
				new NameValuePair("store_id", storeId),
				new NameValuePair("content", content) };

		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/addQa";

		AppUtils.showLoadingDialog(this.activity, "正在加载...");
		new PostRequest(200, this.activity, url, pairs,
				new ShopRemarkResultCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.remark_ok:
			this.submitRemark();
			break;
		default:
			break;
		}
	}
}
