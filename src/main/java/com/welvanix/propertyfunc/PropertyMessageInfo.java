/*
 * Shows one property notice in full, taking title, content and add_time from the intent extras.
 * The title appears both in the title bar and above the content. add_time is parsed as an integer
 * and formatted by AppUtils.formatDateTime.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.AppUtils;

/**
 * 物业通知详情
 * 
 */
public class PropertyMessageInfo extends Activity implements View.OnClickListener {

	private TextView	titleView		= null;						//标题
	private TextView	contentView		= null;						//内容
	private TextView	timeView		= null;						//时间

	private TextView	titleBarText	= null;
	private Button		backButton		= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_message_info);
		showInfo();
	}

	/**
	 * 显示物业通知详情
	 */
	public void showInfo() {
		initViews();

		Bundle extras = getIntent().getExtras();

		// The starting intent must carry extras; a missing key makes getString return null.
		String title = extras.getString("title");
		String content = extras.getString("content");
		String time = extras.getString("add_time");

		titleBarText.setText(title);

		titleView.setText(title);
		contentView.setText(content);
		try {
			// If this fails, for example when add_time is null or "abc" and parseInt throws, the
			// time is left blank and the error goes to AppUtils.reportException, so the screen
			// still opens.
			timeView.setText(AppUtils.formatDateTime(Integer.parseInt(time)));
		} catch (Exception ex) {
			timeView.setText("");
			AppUtils.reportException(this, ex);
		}
	}

	/**
	 * 初始化组件
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		timeView = (TextView) findViewById(R.id.time);

		titleBarText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
}
