/*
 * Lists one store's reviews page by page, following the same flow as the goods list. initialize
 * reads store_id, requests page 1 through GetRequest with a ShopQasResultCallback bound to this
 * activity, and adds a footer with a load button and a progress bar. parseQas appends OrderInfo
 * rows built from the reply's qas array to qaList, which backs the adapter, and stores the paging
 * counters that loadNextPage checks. The static accessors expose the footer views and the loading
 * flag to the listener and callback classes.
 */
package com.welvanix.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.ShopQasAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.OrderInfo;
import unnamed.ShopQasItemClickListener;
import unnamed.ShopQasResultCallback;
import unnamed.ShopQasScrollListener;
import unnamed.StoreInfo;

public class ShopQas extends Activity implements View.OnClickListener {
	public ShopQas activity = null;
	public ImageButton backButton = null;
	public TextView addButton;
	public MyListView listView = null;
	public TextView titleView = null;

	public ShopQasAdapter adapter = null;
	public ArrayList<OrderInfo> qaList = null;
	public StoreInfo loader = null;

	private View footerView;
	private Button loadButton;
	private ProgressBar loadProgress;
	/**
	 * Cleared whenever parseQas starts and set by loadNextPage after it issues the next request;
	 * outside classes change it through setLoading.
	 */
	private boolean loading = false;

	/**
	 * Begins at 1; parseQas replaces it and totalPage with the server's nowPage and totalPage.
	 * totalPage is 0 until a successful reply.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	private int totalRows = 0;
	private int pageSize = 100;

	private String storeId = "";

	public static ProgressBar getLoadProgress(ShopQas activity) {
		return activity.loadProgress;
	}

	public static Button getLoadButton(ShopQas activity) {
		return activity.loadButton;
	}

	public static void setLoading(ShopQas activity, boolean loading) {
		activity.loading = loading;
	}

	public static boolean isLoading(ShopQas activity) {
		return activity.loading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.property_shop_qa);

		activity = this;
		initialize();
	}

	public void initialize() {
		this.initViews();

		// Read before loadPage because the URL carries it.
		storeId = this.getIntent().getStringExtra("store_id");

		loadPage(this.currentPage);

		// loadButton and loadProgress are null until these lines run, and loadNextPage's final
		// branch relies on them.
		footerView = this.getLayoutInflater().inflate(R.layout.moredata, null);
		loadButton = (Button) footerView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.pg);
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new ShopQasScrollListener(this));
		listView.setOnItemClickListener(new ShopQasItemClickListener(this));
	}

	public void initViews() {
		this.backButton = (ImageButton) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.addButton = (TextView) findViewById(R.id.manager_add);
		this.addButton.setOnClickListener(this);
		this.addButton.setVisibility(View.GONE);

		this.titleView = (TextView) findViewById(R.id.titleText);
		this.titleView.setText("全部评价");

		this.listView = (MyListView) findViewById(R.id.list);

		this.qaList = new ArrayList<OrderInfo>();

		// Built over qaList itself, so rows that parseQas appends show up once the adapter is
		// attached to the list.
		adapter = new ShopQasAdapter(this.activity, qaList);
	}

	public void loadPage(int p) {
		// Requests the getAllqa endpoint for page p and routes the reply to ShopQasResultCallback.
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/getAllqa?store_id="
				+ storeId + "&p=" + p + "";

		AppUtils.showLoadingDialog(this.activity, "正在加载...");
		new GetRequest(this.activity, url, new ShopQasResultCallback(this));
	}

	public void parseQas(String html) throws JSONException {
		loading = false;
		JSONObject json = new JSONObject(html);

		// If done is false, the msg is shown in a dialog and nothing else changes; missing keys
		// raise JSONException to the caller.
		boolean done = json.getBoolean("done");
		if (!done) {
			String msg = json.getString("msg");
			new MessageDialog2(this.activity, R.style.menudialog, msg + "").show();
			return;
		}

		currentPage = json.getInt("nowPage");
		totalPage = json.getInt("totalPage");
		totalRows = json.getInt("totalRows");

		JSONArray array = json.getJSONArray("qas");

		JSONObject o = null;
		OrderInfo item = null;
		String content = "";
		String addTime = "";
		String name = "";
		String portrait = "";

		for (int i = 0; i < array.length(); i++) {
			o = array.getJSONObject(i);

			// Each review needs all four keys; one missing key aborts the loop, and rows added
			// before it remain in qaList.
			content = "" + o.getString("content");
			addTime = "" + o.getString("add_time");
			name = "" + o.getString("user_name");
			portrait = "" + o.getString("portrait");

			item = new OrderInfo(content, addTime, name, portrait);
			qaList.add(item);

			// The adapter is attached after every appended row; an empty qas array leaves it
			// unattached in that call.
			if (qaList.size() > 0) {
				listView.setAdapter(adapter);
			}
		}
	}

	public void loadNextPage() {
		// Example: with currentPage 2 and totalPage 2, no request is sent and the footer switches
		// to the no-more-data text with the progress bar hidden; with totalPage 4, page 3 is
		// requested.
		if (currentPage < totalPage) {
			currentPage++;
			loadPage(currentPage);
			loading = true;
		} else {
			loadButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadButton.setText("没有更多数据了");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button acts; the hidden addButton falls to default.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
