/*
 * Shows the user's entries from the PropertyCar mycar endpoint as a paged list with a load-more
 * footer. onCreate calls initialize, which builds an empty pools list and adapter, requests page
 * 1, attaches the footer, and sets scroll and item-click listeners built with this activity.
 * handleResponse clears the loading flag, takes page counters from the reply, appends that page's
 * items to pools, and re-sets the adapter while keeping the scroll position. loadNextPage advances
 * currentPage until totalPage is reached. The loading flag and footer views are reachable from
 * outside through the static accessors.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvanix.adapters.PropertyPoolAdapter;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyPoolAdd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.PoolCallback;
import unnamed.PoolItem;
import unnamed.PoolItemClickListener;
import unnamed.PoolScrollListener;

public class MyPool extends Activity implements View.OnClickListener{
	private ProgressBar loadProgress;
	private View footerView;
	private Button loadMoreButton;
	//三个参数activity,listview,adapter
	public MyPool activity=null;
	public ListView listView=null;

	public PropertyPoolAdapter adapter=null;
	public ArrayList<PoolItem> pools=null;
	private LinearLayout blankLayout = null;
	private Button addButton = null;
	private ImageView backImage = null;
	/**
	 * Holds the JSON object of the entry being parsed; after a page it is left on that page's last
	 * entry.
	 */
	JSONObject currentItem=null; 
	/**
	 * Cleared at the start of handleResponse; the static setLoading and isLoading expose it to
	 * code outside this class.
	 */
	private boolean loading = false; // 是否忙于加载
	private int currentPage = 1;
	private int totalPage = 0;
	private int totalRows = 0;

	public static ProgressBar getLoadProgress(MyPool pool) {
		return pool.loadProgress;
	}

	public static Button getLoadMoreButton(MyPool pool) {
		return pool.loadMoreButton;
	}

	public static void setLoading(MyPool pool, boolean loading) {
		pool.loading = loading;
	}

	public static boolean isLoading(MyPool pool) {
		return pool.loading;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_pool);
		this.activity=this;
		this.initialize();
	}
	private void initViews() {
		this.listView=(ListView)this.findViewById(R.id.list);
		this.pools = new ArrayList<PoolItem>();
		// The adapter is created over the still-empty pools list, and handleResponse later fills
		// that same list with addAll.
		this.adapter = new PropertyPoolAdapter(this.activity,this.pools);
		this.backImage = (ImageView)this.findViewById(R.id.back);
		this.backImage.setOnClickListener(this);
		this.blankLayout = (LinearLayout)this.findViewById(R.id.bbs_blank);
		this.addButton = (Button)this.findViewById(R.id.blank_add_bbs);
		this.addButton.setOnClickListener(this);
		

	}
	private void initialize(){
		this.initViews();
		// The first page is requested as soon as the views exist; later pages come only through
		// loadNextPage.
		this.loadPage(this.currentPage);
		this.footerView = getLayoutInflater().inflate(
				R.layout.moredata, null);
		this.loadMoreButton = (Button) this.footerView.findViewById(R.id.bt_load);
		this.loadProgress = (ProgressBar) this.footerView.findViewById(R.id.pg);
		this.listView.addFooterView(this.footerView);
		this.listView.setOnScrollListener(new PoolScrollListener(this));
		this.listView.setOnItemClickListener(new PoolItemClickListener(this));
	}
	public  void loadPage(int page){
		String url=AppUtils.siteUrl+"property/index.php/PropertyCar/mycar?p="+page;
		AppUtils.showLoadingDialog(activity, "正在加载...");
		new GetRequest(activity, url, new PoolCallback(
				this));
	}
	public void handleResponse(String response) {
		// Cleared before parsing, so even a reply that fails to parse lets the next load request
		// go ahead.
		this.loading = false;
		try {
			JSONObject data = new JSONObject(response);
			if (data.getBoolean("done")) {
				// The server's nowPage overwrites the local page number, for example "2" becomes
				// 2, so loadNextPage always counts from what the server last reported.
				this.currentPage = Integer.parseInt(data.getString("nowPage"));
				this.totalPage = Integer.parseInt(data.getString("totalPage"));
				this.totalRows = Integer.parseInt(data.getString("totalRows"));
				JSONArray temp = data.getJSONArray("bbs");
				// Items are collected first and added to pools only after the whole page parsed.
				ArrayList<PoolItem> pageItems = new ArrayList<PoolItem>();
				for (int i = 0; i < temp.length(); i++) {	
					this.currentItem = temp.getJSONObject(i);
					String id = this.currentItem.getString("id");
					String from = this.currentItem.getString("from");
					String to = this.currentItem.getString("to");
					String start_time = this.currentItem.getString("start_time");
					String add_time = this.currentItem.getString("add_time");
					String type = this.currentItem.getString("type");
					String car_type = this.currentItem.getString("car_type");
					String road = this.currentItem.getString("road");
					String desc = this.currentItem.getString("desc");
					JSONObject member = this.currentItem
							.getJSONObject("member");
					String portrait = member.getString("portrait");
					String userName = member.getString("user_name");
					PoolItem poolItem = new PoolItem(id, from,to, start_time,
							add_time, type,car_type,road, desc, portrait, userName);
					pageItems.add(poolItem);
				}
				// A JSONException on any entry jumps to the catch before this line, so a page with
				// one malformed entry adds nothing rather than a part of itself.
				this.pools.addAll(pageItems);
				// Setting the adapter again moves the list back to its top, so the first visible
				// position is read first and restored afterwards.
				int position = this.listView.getFirstVisiblePosition();			
				this.listView.setAdapter(this.adapter);				
				this.listView.setSelection(position);
				
			} else {
				// A reply with done false hides the list and shows the blank layout, whose button
				// opens the add screen.
				this.listView.setVisibility(View.GONE);
				this.blankLayout.setVisibility(View.VISIBLE);
			}
			
		} catch (JSONException e) {
			// Parse errors are only printed; neither the list nor the blank layout changes.
			e.printStackTrace();
		}

	}

	/**
	 * Example: after page 2 of 3 this requests page 3; at page 3 of 3 it shows the end text
	 * instead. totalPage is 0 until the first response, so an earlier call takes the end branch.
	 * loading is cleared when the response arrives.
	 */
	public void loadNextPage() {
		if (this.currentPage < this.totalPage) {
			this.currentPage = this.currentPage + 1;
			this.loadPage(this.currentPage);
		} else {
			// At the end the footer keeps its button visible, hides the spinner, and the button
			// text says there is no more data.
			this.loadMoreButton.setVisibility(View.VISIBLE);
			this.loadProgress.setVisibility(View.GONE);
			this.loadMoreButton.setText("没有更多数据了");
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back image and the blank layout's add button register this listener; any other
		// id is ignored because there is no default case.
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.blank_add_bbs:
			AppUtils.startActivityWithBundle(this.activity, null, PropertyPoolAdd.class);
			break;
		}	
	}
}
