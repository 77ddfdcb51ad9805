/*
 * Lets the user write a remark on an order and posts it to the server. setup reads the order id
 * from the launching intent's "order_id" extra. submit rejects an empty remark with a toast, or
 * else sends order_id and content in a POST whose reply goes to a RemarkResultCallback.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.RemarkResultCallback;

public class AddOrderRemark extends Activity implements View.OnClickListener {

	public static AddOrderRemark instance = null;
	
	private Button backButton = null;
	private EditText remarkEdit = null;
	private Button okButton = null;
	
	/**
	 * Overwritten in setup by the intent extra, which is null when the launching intent lacks
	 * "order_id".
	 */
	private String orderId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_order_remark);
		instance = this;
		setup();
	}
	
	public void setup(){
		findViews();
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
	}
	
	private void findViews() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		remarkEdit = (EditText)findViewById(R.id.remark_edit);
		okButton = (Button)findViewById(R.id.remark_ok);
		okButton.setOnClickListener(this);
	}
	
	public void submit(){
		// Only an exact empty string is rejected, so a remark made of spaces is still sent.
		if(remarkEdit.getText().toString().equals("")){
			AppUtils.showToast(instance, "评论内容不能为空！");
		}else{
			NameValuePair[] items = new NameValuePair[2];
			items[0] = new NameValuePair("order_id", orderId);
			items[1] = new NameValuePair("content", remarkEdit.getText().toString());
			new PostRequest(200, instance, "http://laundry.example/index.php?m=PropertyOrder&a=praise", items, new RemarkResultCallback(this));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.remark_ok:
			submit();
			break;
		}
	}
}
