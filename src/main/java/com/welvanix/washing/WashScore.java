/*
 * Lists the user's coupons page by page. onCreate sets the layout and instance, and init binds
 * views, loads page one, inflates a load-more footer and registers scroll and item-click listeners
 * built around this activity. Each page request checks the network first and replaces the screen
 * with a no-network layout when it is down. parseCoupons appends each page's coupons to the shared
 * list and records the current and total pages. loadNextPage uses those pages to request the next
 * one or show the end message, and the static accessors expose the private loading and footer
 * fields.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.welvanix.adapters.WashScoreAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.UserDetails;
import unnamed.WashScoreCallback;
import unnamed.WashScoreItemClickListener;
import unnamed.WashScoreScrollListener;

 /**
  * 洗衣券列表类
  *
  */
public class WashScore extends Activity implements OnClickListener{
	/**
	 * Set in onCreate before init, which passes it to the adapter, dialogs and requests.
	 */
	public WashScore instance = null;				// 实例化自己
	public ImageButton backButton = null;			// 返回键
	public MyListView listView = null;				// 洗衣券listview
	private ArrayList<UserDetails> coupons = null;	// 洗衣券列表
	private WashScoreAdapter adapter = null;		// 适配器
	private boolean loading = false;				// 加载状态
	/**
	 * Overwritten by now_page from each parsed response.
	 */
	private int currentPage = 1;					// 当前页数
	/**
	 * Stays 0 until a response is parsed, so a loadNextPage call before then shows the end text.
	 */
	private int totalPage = 0;						// 总页数
	private View footerView;						// 底部布局
	private Button loadMoreButton;					// 加载更多
	private ProgressBar loadProgress;				// 进度条
	
	public static ProgressBar getLoadProgress(WashScore washScore) {
		return washScore.loadProgress;
	}
	
	public static Button getLoadMoreButton(WashScore washScore) {
		return washScore.loadMoreButton;
	}
	
	public static void setLoading(WashScore washScore, boolean loading) {
		washScore.loading = loading;
	}
	
	public static boolean isLoading(WashScore washScore) {
		return washScore.loading;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wash_score);
		instance = this;
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		bindViews();
		loadPage(currentPage);
		//列表底部的加载更多
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.pg);
		// 注册监听器
		listView.setOnScrollListener(new WashScoreScrollListener(this));
		// 列表项点击监听
		listView.setOnItemClickListener(new WashScoreItemClickListener(this));
	}
	
	/**
	 * 页加载
	 * @param page
	 */
	public void loadPage(int page) {
		if (!AppUtils.isNetworkAvailable(instance)) {
			// Replaces the whole screen; the list and footer bound earlier stop being displayed
			// and no request is sent.
			setContentView(R.layout.nonet);
		} else {
			String url = "http://service.example/index.php?m=PropertyCoupon&a=mycoupon&p=" + page;
			AppUtils.showLoadingDialog(instance, "正在加载...");
			new GetRequest(instance, url,new WashScoreCallback(this));
		}
	}
	
	/**
	 * JSON解析
	 * @param result
	 */
	public void parseCoupons(String result) {
		try {
			JSONObject joResult = new JSONObject(result);
			if (joResult.getBoolean("done")) {

				String now_page = joResult.getString("now_page");
				// This endpoint reports its pages as now_page and total_page, not the nowpage and
				// allPage keys WashRemark reads.
				currentPage = Integer.parseInt(now_page);
				String total_page = joResult.getString("total_page");
				totalPage = Integer.parseInt(total_page);
				JSONArray couponList = joResult.getJSONArray("coupons");
				for (int i = 0; i < couponList.length(); i++) {
					JSONObject joSubObject = couponList.getJSONObject(i);
					String id = joSubObject.getString("id");
					String title = joSubObject.getString("title");
					String prize = joSubObject.getString("prize");
					String address = joSubObject.getString("address");
					String status = joSubObject.getString("status");
					String telephone = joSubObject.getString("tel");
					UserDetails lo = new UserDetails(id,title, prize, address, status, telephone);
					coupons.add(lo);
				}
				// An empty first page leaves the list without an adapter. Later pages set the same
				// adapter again, so all gathered coupons show.
				if (coupons.size() > 0) {
					listView.setAdapter(adapter);
				}
			} else {
				// When "done" is false, the server's msg is shown but the list stays visible,
				// unlike in WashRemark.
				new MessageDialog2(instance, R.style.menudialog, joResult.getString("msg").toString()).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure may leave some of this page's coupons in the list without setAdapter
			// being called.
			new MessageDialog2(instance, R.style.menudialog, "数据解析失败").show();
		}
	}
	
	/**
	 * 绑定view
	 */
	public void bindViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.list);
		coupons = new ArrayList<UserDetails>();
		adapter = new WashScoreAdapter(instance, coupons);
	}
	
	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// For example, with currentPage 1 and totalPage 2 this sends page 2. After that response
		// sets currentPage to 2, the next call shows the end text.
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
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
