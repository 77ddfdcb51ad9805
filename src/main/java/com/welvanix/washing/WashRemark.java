/*
 * Lists the user's laundry reviews page by page. init binds views, loads the first page, inflates
 * a footer with a load-more button and progress bar, and registers scroll, item-click and refresh
 * listeners built around this activity. parseRemarks adds each page's entries to the shared list,
 * or starts over when a refresh is in progress, and records the current and total page counts from
 * the response. loadNextPage uses those counts to request the next page or show the end message.
 * The static accessors let other classes read and set the private loading, refreshing and footer
 * fields through an instance.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welvanix.adapters.WashingRemarkAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Article;
import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.WashRemarkCallback;
import unnamed.WashRemarkItemClickListener;
import unnamed.WashRemarkRefreshListener;
import unnamed.WashRemarkScrollListener;

 /**
  * 我的洗衣点评展示类
  *
  */
public class WashRemark extends Activity implements OnClickListener {
	/**
	 * Not static here, so each activity holds only its own reference.
	 */
	public WashRemark instance = null;				// 实例化自己
	public Button backButton = null;				// 返回键
	public EditText input = null;					// 输入框	
	public MyListView listView = null;				// 点评listview
	private ArrayList<Article> remarks = null;		// 洗衣点评列表
	private WashingRemarkAdapter adapter = null;	// 适配器	
	private boolean loading = false;				// 加载状态
	/**
	 * Starts at 1 for the first request, then is overwritten by the page number the server
	 * reports.
	 */
	private int currentPage = 1;					// 当前页数
	/**
	 * Stays 0 until the first response is parsed, so a loadNextPage call before then shows the end
	 * message.
	 */
	private int totalPage = 0;						// 总共页数
	private boolean refreshing = false;				// 刷新
	private View footerView;        				// 底部布局
	private Button loadMoreButton;  				// 加载更多
	private ProgressBar loadProgress;				// 进度条

	public static ProgressBar getLoadProgress(WashRemark washRemark) {
		return washRemark.loadProgress;
	}

	public static Button getLoadMoreButton(WashRemark washRemark) {
		return washRemark.loadMoreButton;
	}

	public static void setLoading(WashRemark washRemark, boolean loading) {
		washRemark.loading = loading;
	}

	public static boolean isLoading(WashRemark washRemark) {
		return washRemark.loading;
	}

	public static void setRefreshing(WashRemark washRemark, boolean refreshing) {
		washRemark.refreshing = refreshing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remark_mine);
		instance = this;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		bindViews();
		loadPage(currentPage);
		// Inflated with no parent, so the footer starts detached from any list.
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.pg);
		// 注册监听器
		listView.setOnScrollListener(new WashRemarkScrollListener(this));
		listView.setOnItemClickListener(new WashRemarkItemClickListener(this));
	}

	/**
	 * 绑定view
	 */
	public void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.list);
		remarks = new ArrayList<Article>();
		adapter = new WashingRemarkAdapter(instance, remarks);
		//列表刷新监听
		listView.setOnRefreshListener(new WashRemarkRefreshListener(this));
	}

	/**
	 * 加载页面
	 * @param page
	 */
	public void loadPage(int page) {
		String url = "http://service.example/index.php?m=PropertyWord&a=index&p=" + page;
		AppUtils.showLoadingDialog(instance, "正在加载...");
		// Each call shows a loading dialog and sends a new request; this method does not check the
		// loading flag.
		new GetRequest(instance, url,new WashRemarkCallback(this));
	}

	/**
	 * JSON解析
	 * @param result
	 */
	public void parseRemarks(String result) {
		// A refresh replaces both the list and its adapter, so the incoming page replaces earlier
		// entries instead of being appended.
		if (refreshing) {
			remarks = new ArrayList<Article>();
			adapter = new WashingRemarkAdapter(instance, remarks);
			listView.onRefreshComplete();
			refreshing = false;
		}
		try {
			JSONObject joResult = new JSONObject(result);
			if (joResult.getBoolean("done")) {
				String nowpage = joResult.getString("nowpage");
				// The server's page number replaces the local counter, including the value
				// loadNextPage advanced before sending.
				currentPage = Integer.parseInt(nowpage);
				String allPage = joResult.getString("allPage");
				totalPage = Integer.parseInt(allPage);
				JSONArray words = joResult.getJSONArray("words");
				for (int i = 0; i < words.length(); i++) {
					JSONObject joSubObject = words.getJSONObject(i);
					String id = joSubObject.getString("id");
					String user_id= joSubObject.getString("user_id");
					String content = joSubObject.getString("content");
					String username = joSubObject.getString("nick_name");
					String add_time = joSubObject.getString("add_time");
					// is_reply is read as an int, unlike the other fields.
					int reply = joSubObject.getInt("is_reply");
					Article article = new Article(id, user_id, content, username, add_time, reply);
					remarks.add(article);
				}
				if (remarks.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					// The same adapter is set again after every page, so the list shows all
					// entries gathered so far.
					listView.setAdapter(adapter);
				}
			} else {
				// When "done" is false, the server's msg is shown and the whole list is hidden.
				new MessageDialog2(instance, R.style.menudialog, joResult.getString("msg").toString()).show();
				listView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Log.e("WashRemark", "parseRemarks failed", e);
			new MessageDialog2(instance, R.style.menudialog, "数据解析失败").show();
		}
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// For example, after page 2 of 3 is parsed, the next call requests page 3. Once page 3 is
		// parsed, currentPage equals totalPage and the footer shows the end text instead.
		if (currentPage < totalPage) {
			currentPage = currentPage + 1;
			loadPage(currentPage);
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadMoreButton.setText("没有更多数据了");
		}
	}

	/**
	 * 按钮点击事件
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
