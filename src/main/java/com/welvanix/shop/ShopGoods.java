/*
 * Lists one store's goods page by page. onCreate calls initialize, which reads the store_id extra,
 * requests page 1 through GetRequest with a ShopGoodsResultCallback bound to this activity, and
 * then adds a footer holding a load button and a progress bar. parseGoods turns a JSON reply into
 * GoodsItem2 rows and appends them to goodsList, the same list the adapter was built on. It also
 * records the paging counters that loadNextPage compares. The static accessors let the listener
 * and callback classes reach the private footer views and the loading flag.
 */
package com.welvanix.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvanix.adapters.MiaoManagerAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.GoodsItem2;
import unnamed.MessageDialog2;
import unnamed.ShopGoodsItemClickListener;
import unnamed.ShopGoodsResultCallback;
import unnamed.ShopGoodsScrollListener;
import unnamed.StoreInfo;

public class ShopGoods extends Activity implements View.OnClickListener {
	/**
	 * Holds this activity once onCreate has run, and is null before then.
	 */
	public ShopGoods activity = null;
	public ImageButton backButton = null;
	public TextView addButton;
	public MyListView listView = null;
	public TextView titleView = null;

	public MiaoManagerAdapter adapter = null;
	public ArrayList<GoodsItem2> goodsList = null;
	public StoreInfo loader = null;

	private View footerView;
	private Button loadButton;
	private ProgressBar loadProgress;
	/**
	 * Cleared at the start of every parseGoods call and set by loadNextPage when it asks for
	 * another page; outside classes change it through setLoading.
	 */
	private boolean loading = false;

	/**
	 * Starts at 1 for the first request; parseGoods overwrites it with the server's nowPage.
	 * totalPage stays 0 until a successful reply, so loadNextPage called before then goes straight
	 * to the end-of-list branch.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	private int totalRows = 0;
	private int pageSize = 100;

	private String storeId = "";



	public static ProgressBar getLoadProgress(ShopGoods activity) {
		return activity.loadProgress;
	}

	public static Button getLoadButton(ShopGoods activity) {
		return activity.loadButton;
	}

	public static void setLoading(ShopGoods activity, boolean loading) {
		activity.loading = loading;
	}

	public static boolean isLoading(ShopGoods activity) {
		return activity.loading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.miao_manager);

		activity = this;
		initialize();
	}

	public void initialize() {
		this.initViews();

		// The store id has to be read before loadPage because it goes into the request URL.
		storeId = this.getIntent().getStringExtra("store_id");

		loadPage(this.currentPage);

		// The footer views exist only after these lines; until then loadButton and loadProgress
		// are null, so loadNextPage's else branch needs initialize to have finished.
		footerView = this.getLayoutInflater().inflate(R.layout.moredata, null);
		loadButton = (Button) footerView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.pg);
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new ShopGoodsScrollListener(this));
		listView.setOnItemClickListener(new ShopGoodsItemClickListener(this));
	}

	public void initViews() {
		this.backButton = (ImageButton) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.addButton = (TextView) findViewById(R.id.manager_add);
		this.addButton.setOnClickListener(this);
		this.addButton.setVisibility(View.GONE);

		this.titleView = (TextView) findViewById(R.id.titleText);
		this.titleView.setText("全部商品");

		this.listView = (MyListView) findViewById(R.id.list);

		this.goodsList = new ArrayList<GoodsItem2>();

		// The adapter wraps the same goodsList that parseGoods appends to, so new rows need no
		// copying; it is attached to the list only in parseGoods.
		adapter = new MiaoManagerAdapter(this.activity, goodsList, false);
	}

	public void loadPage(int p) {
		// The page number goes into the p query parameter, and the reply is handed to
		// ShopGoodsResultCallback.
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/getGoods?store_id="
				+ storeId + "&p=" + p + "";

		AppUtils.showLoadingDialog(this.activity, "正在加载...");
		new GetRequest(this.activity, url, new ShopGoodsResultCallback(this));
	}

	public void parseGoods(String html) throws JSONException {
		loading = false;
		JSONObject json = new JSONObject(html);

		// When done is false, only the server's msg is shown and the counters and list stay as
		// they were; a missing key makes these getters throw JSONException to the caller.
		boolean done = json.getBoolean("done");
		if (!done) {
			String msg = json.getString("msg");
			new MessageDialog2(this.activity, R.style.menudialog, msg + "").show();
			return;
		}

		currentPage = json.getInt("nowPage");
		totalPage = json.getInt("totalPage");
		totalRows = json.getInt("totalRows");

		JSONArray array = json.getJSONArray("goods");

		JSONObject o = null;
		GoodsItem2 item = null;
		String id = "";
		String name = "";
		String price = "";
		String isOn = "";
		String add_time = "";

		for (int i = 0; i < array.length(); i++) {
			o = array.getJSONObject(i);

			id = "" + o.getString("goods_id");
			name = "" + o.getString("goods_name");
			price = "" + o.getString("price");
			isOn = "" + o.getString("is_on");
			add_time = "" + o.getString("add_time");

			item = new GoodsItem2(id, name, price, isOn, add_time);
			goodsList.add(item);

			// The adapter is attached again after each appended row; an empty goods array appends
			// nothing and so never attaches it in that call.
			if (goodsList.size() > 0) {
				listView.setAdapter(adapter);
			}
		}
	}

	public void loadNextPage() {
		// Example: after a reply with nowPage 1 and totalPage 3, a call moves to page 2 and
		// requests p=2. Once currentPage reaches 3, the footer shows the no-more-data text and the
		// progress bar is hidden.
		if (currentPage < totalPage) {
			currentPage++;
			loading = true;
			loadPage(currentPage);
		} else {
			loadButton.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadButton.setText("没有更多数据了");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on addButton fall through to default and do nothing; it is hidden in initViews
		// anyway.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
