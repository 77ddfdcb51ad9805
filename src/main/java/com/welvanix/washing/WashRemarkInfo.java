/*
 * Shows one review and the reply to it. init reads an Article from the "data" extra of the
 * launching intent and fills the name, text and time views from it. It then requests the reply by
 * the review's ID. parseReply shows the reply area with the reply text and, when present, its
 * formatted time. It hides the whole reply area when the server reports no reply or the response
 * cannot be parsed.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Article;
import unnamed.GetRequest;
import unnamed.WashRemarkInfoCallback;

 /**
  * 点评详情类
  *
  */
public class WashRemarkInfo extends Activity implements OnClickListener {
	/**
	 * Not static; set in onCreate and used as the context for the loading dialog and request.
	 */
	public WashRemarkInfo instance = null;	// 实例
	public Button backButton = null;		// 返回键	
	public TextView nameView;				// 用户名展示
	public TextView wordView;      			// 留言内容展示
	public TextView timeView;				// 留言时间展示
	public TextView replyWordView;			// 留言回复
	public TextView replyTimeView = null;	// 回复时间
	private Article remark = null;			// 点评
	private String remarkId;				// 评论ID
	private LinearLayout replyLayout = null;// 回复区域

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remark_info);
		instance = this;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		bindViews();
		Intent i = getIntent();
		// The launching intent must carry a Serializable Article under "data"; without extras this
		// line throws.
		remark = (Article) i.getExtras().getSerializable("data");
		// 评论人昵称
		nameView.setText(remark.getDescription() + ":");
		// 留言内容
		wordView.setText(remark.getUrl());
		// 留言时间转换
		String date = AppUtils.formatDateTime(Integer.parseInt(remark.getDate()));
		// 展示留言时间
		timeView.setText(date);
		// 点评 ID
		remarkId = remark.getTitle();
		// Runs after remarkId is set, since the URL is built from it.
		requestReplyInfo();
	}

	/**
	 * 绑定view
	 */
	public void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.name);
		wordView = (TextView) findViewById(R.id.word);
		timeView = (TextView) findViewById(R.id.time);
		replyWordView = (TextView) findViewById(R.id.reply_word);
		replyTimeView = (TextView) findViewById(R.id.reply_time);
		// 回复区域
		replyLayout = (LinearLayout) findViewById(R.id.linear1);
	}

	/**
	 * 向显示的url请求回复的内容（http请求）
	 */
	public void requestReplyInfo() {
		String url = "http://service.example/index.php?m=PropertyWord&a=reply_info&id=" + remarkId;
		AppUtils.showLoadingDialog(instance, "正在加载...");	// 显示正在加载
		new GetRequest(instance, url,new WashRemarkInfoCallback(this));
	}

	/**
	 * JSON解析
	 * @param result
	 */
	public void parseReply(String result) {
		try {
			JSONObject joResult = new JSONObject(result);
			if (joResult.getBoolean("done")) {
				// Made visible before the reply fields are read, so a failure below hides it again
				// in the catch block.
				replyLayout.setVisibility(View.VISIBLE);
				JSONObject reply_info = joResult.getJSONObject("reply_info");
				String reply_content = reply_info.getString("reply_content");
				replyWordView.setText(reply_content);
				// On Android, getString returns the text "null" for a JSON null, so the isNull
				// test below is what hides the time in that case. A missing key throws instead.
				String reply_time = reply_info.getString("reply_time");
				// 点评回复时间转换		
				if (!reply_info.isNull("reply_time") && reply_time.length() > 0) {
					replyTimeView.setVisibility(View.VISIBLE);
					String timeStr = AppUtils.formatDateTime(Integer.parseInt(reply_time));
					replyTimeView.setText(timeStr);
				} else {
					replyTimeView.setVisibility(View.GONE);
				}
			} else {
				replyLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Any missing key or wrong type hides the entire reply area, including text already
			// set.
			replyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
