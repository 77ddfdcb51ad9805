/*
 * Shows the community message list page by page, loads more pages on demand, and reloads after the
 * user posts a message. For a logged-in user, setup first builds the footer and installs a
 * WordListScrollListener in initFooter, then loads page 1. Each loadPage sends a GET with a
 * WordListCallback, whose JSON is meant to reach parseMessages. That method updates currentPage
 * and totalPages from the reply and appends rows to messages, the list the adapter wraps.
 * loadNextPage moves on while currentPage is below totalPages. The static accessors give the
 * helper classes that hold this activity the loading flag, load button and progress bar.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.PropertyWordAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.PropertyMessage2;
import unnamed.WordListCallback;
import unnamed.WordListScrollListener;

public class PropertyWordList extends Activity implements View.OnClickListener {

	/**
	 * Public and set in onCreate, so helper objects holding this activity can reach the instance.
	 */
	public PropertyWordList activity = null;
	private ImageView backButton = null;
	private ListView listView = null;
	/**
	 * The 1-based page number sent as "p"; each successful reply overwrites it with "now_page".
	 */
	private int currentPage = 1;
	/**
	 * Starts at 0, so until the first successful reply loadNextPage only shows the no-more text.
	 */
	private int totalPages = 0;
	private boolean loading = false;
	private ImageView sendMsgButton = null;
	private ArrayList<PropertyMessage2> messages = null;
	private PropertyWordAdapter adapter = null;
	private String userName = null;
	private TextView greetingText = null;
	// 提示
	private LinearLayout tipLayout = null;
	private TextView toastText = null;
	// 发表留言请求码
	private int requestCode = 1;
	// Footer
	private View footerView;
	private Button loadButton;

	/**
	 * getLoadButton and getProgressBar return null until initFooter has run, which setup does only
	 * for a logged-in user.
	 */
	public static Button getLoadButton(PropertyWordList propertyWordList) {
		return propertyWordList.loadButton;
	}

	private ProgressBar progressBar;

	public static ProgressBar getProgressBar(PropertyWordList propertyWordList) {
		return propertyWordList.progressBar;
	}

	/**
	 * loading is read only through these static accessors; parseMessages clears it.
	 */
	public static void setLoading(PropertyWordList propertyWordList, boolean loading) {
		propertyWordList.loading = loading;
	}

	public static boolean isLoading(PropertyWordList propertyWordList) {
		return propertyWordList.loading;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_word_list);
		activity = this;
		setup();
	}

	public void setup() {
		initViews();
		// 获取登陆者名字
		userName = ((WelvanixApplication) getApplication()).getUser_2().getUserName();
		greetingText.setText("您好！ " + userName);

		if (!WelvanixApplication.instance.IsLogin) {
			AppUtils.showToast(this, "你还没有登陆，请登陆后再试！");
		} else {
			// Must come before loadPage, because parseMessages and loadNextPage use footerView,
			// loadButton and progressBar, which stay null otherwise.
			initFooter();
			loadPage(this.currentPage);
		}

	}

	public void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.listView = (ListView) this.findViewById(R.id.list);
		this.messages = new ArrayList<PropertyMessage2>();
		this.adapter = new PropertyWordAdapter(this, this.messages);
		this.sendMsgButton = (ImageView) this.findViewById(R.id.send_msg);
		sendMsgButton.setOnClickListener(this);
		this.greetingText = (TextView) this.findViewById(R.id.pay_name);
		this.tipLayout = (LinearLayout) this.findViewById(R.id.pay_tip);
		this.toastText = (TextView) this.findViewById(R.id.toast);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any RESULT_OK, whatever the requestCode, starts a fresh list from page 1.
		if (resultCode == RESULT_OK) {
			// A new list and adapter replace the old ones so that page 1 is not appended after
			// rows already shown; parseMessages attaches the new adapter.
			messages = new ArrayList<PropertyMessage2>();
			adapter = new PropertyWordAdapter(this, this.messages);
			this.currentPage = 1;
			loadPage(this.currentPage);
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void loadPage(int currentPage) {
		String url = AppUtils.siteUrl + "property/PropertyMessage/index?is_mobile=1" + "&p=" + currentPage;
		AppUtils.showLoadingDialog(this, "正在加载...");
		new GetRequest(this, url, new WordListCallback(this));
	}

	public void parseMessages(String jsonString) throws JSONException {
		// Cleared as soon as any reply is parsed, before the content is checked, so a failed or
		// malformed reply still lets the next page load start.
		this.loading = false;
		JSONObject jsonObject = new JSONObject(jsonString);
		if (jsonObject.getBoolean("done")) {
			// Both page values arrive as strings; for example "now_page":"2" with
			// "total_pages":"5" lets loadNextPage request page 3.
			currentPage = Integer.parseInt(jsonObject.getString("now_page"));
			totalPages = Integer.parseInt(jsonObject.getString("total_pages"));
			JSONArray jsonArray = jsonObject.getJSONArray("messages");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				PropertyMessage2 m = new PropertyMessage2(obj.getString("id"), obj.getString("plot_id"), obj.getString("user_id"), obj.getString("msg_body"),
						obj.getString("msg_reply"), obj.getString("add_time"), obj.getString("reply_time"), obj.getString("is_reply"));
				messages.add(m);
			}
			// Checks the whole accumulated list, not just this page's rows.
			if (messages.size() > 0) {
				// 重设 adapter 前的第一个可视位置
				int position = listView.getFirstVisiblePosition();
				// Setting the adapter again resets the scroll, so the first visible position is
				// taken just before it and restored with setSelection afterwards.
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				tipLayout.setVisibility(View.GONE);
				loadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				listView.setSelection(position);
			} else {
				// With no rows at all, the footer is added before the adapter is set, the order
				// older ListView versions require for footers.
				listView.addFooterView(footerView);
				listView.requestFocus();
				listView.setAdapter(adapter);
			}
		} else {
			// A false "done" shows the server's "msg" in a dialog and swaps the list for the tip
			// text.
			new MessageDialog2(activity, R.style.menudialog, jsonObject.getString("msg").toString()).show();
			listView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			toastText.setText("<<抱歉！ 目前还没有社区留言>>");
		}
	}

	public void initFooter() {
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadButton = (Button) footerView.findViewById(R.id.bt_load);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pg);
		listView.setOnScrollListener(new WordListScrollListener(this));
	}

	public void loadNextPage() {
		// For example, currentPage 1 with totalPages 3 requests page 2, while currentPage 2 with
		// totalPages 2 shows the no-more text; the page number is bumped before the reply and then
		// replaced by its "now_page".
		if (this.currentPage < this.totalPages) {
			this.currentPage += 1;
			loadPage(this.currentPage);
		} else {
			loadButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			loadButton.setText("没有更多数据了");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_msg:
			// Opening the compose screen for a result is what lets onActivityResult reload the
			// list when it returns RESULT_OK.
			if (WelvanixApplication.instance.IsLogin) {
				Intent intent = new Intent();
				intent.setClass(this, PropertyWordAdd.class);
				this.startActivityForResult(intent, requestCode);
			} else {
				AppUtils.showToast(activity, "您还没有登录，请先登录！");
			}
			break;
		}
	}
}
