/*
 * Carpool board. It loads pages of PropertyCar posts for the current poolType into one items list
 * shown by PropertyPoolAdapter, with a load-more footer and a bottom popup menu. loadByType
 * fetches page 1 with PoolRefreshCallback, and loadNextPage fetches the following page with
 * PoolCallback2. parsePoolList appends a page, updates the page counters and reattaches the
 * adapter. items, adapter, poolType and menuWindow are public fields, and the loading flag, footer
 * button and progress bar have static accessors.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvanix.adapters.PropertyPoolAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.PoolAddClickListener;
import unnamed.PoolAllFilterListener;
import unnamed.PoolCallback2;
import unnamed.PoolDismissListener;
import unnamed.PoolItem;
import unnamed.PoolItemClickListener2;
import unnamed.PoolMyClickListener;
import unnamed.PoolRefreshCallback;
import unnamed.PoolReplyListener;
import unnamed.PoolScrollListener2;
import unnamed.PoolSelfFilterListener;

/**
 * Carpool board: paged PropertyCar list of one type (0 车辆信息, 1 需求信息); the menu switches the
 * type, opens my posts or the add screen.
 */
public class PropertyPool extends Activity implements View.OnClickListener {
	public PropertyPool instance = null;
	public PopupWindow menuWindow = null;
	/**
	 * Sent as the type query value; "0" until something changes it.
	 */
	public String poolType = "0";
	public ArrayList<PoolItem> items = null;
	public PropertyPoolAdapter adapter = null;
	private ListView listView = null;
	private Button loadMoreButton = null;
	private ProgressBar loadingBar = null;
	private boolean loading = false;
	/**
	 * The last page received. totalPage stays 0 until the first reply, so loadNextPage before then
	 * only shows the end text.
	 */
	private int currentPage = 1;
	private int totalPage = 0;

	public static boolean isLoading(PropertyPool pool) {
		return pool.loading;
	}

	public static void setLoading(PropertyPool pool, boolean loading) {
		pool.loading = loading;
	}

	public static ProgressBar getLoadingBar(PropertyPool pool) {
		return pool.loadingBar;
	}

	public static Button getLoadMoreButton(PropertyPool pool) {
		return pool.loadMoreButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pool);
		instance = this;
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.more)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		View footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pg);
		// The footer starts with only its button visible.
		loadingBar.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new PoolScrollListener2(this));
		listView.setOnItemClickListener(new PoolItemClickListener2(this));
		items = new ArrayList<PoolItem>();
		// The adapter is built here but attached to the list only in parsePoolList, once a page
		// has arrived.
		adapter = new PropertyPoolAdapter(this, items);
		loadByType();
	}

	private String pageUrl(int page) {
		// Example: type 1, page 2 gives siteUrl + "property/index.php/PropertyCar?type=1&p=2".
		return AppUtils.siteUrl + "property/index.php/PropertyCar?type=" + poolType + "&p=" + page;
	}

	/** Reloads the first page of the current type into the current (fresh) list. */
	public void loadByType() {
		// Only the counters reset here; items is left as it is, so any rows still in it stay ahead
		// of page 1's rows.
		currentPage = 1;
		totalPage = 0;
		AppUtils.showLoadingDialog(this, "正在加载...");
		new GetRequest(this, pageUrl(1), new PoolRefreshCallback(this));
	}

	public void loadNextPage() {
		if (currentPage < totalPage) {
			// No loading dialog is opened for later pages, unlike loadByType.
			new GetRequest(this, pageUrl(currentPage + 1), new PoolCallback2(this));
		} else {
			// On the last page nothing is requested: loading is cleared and the footer shows the
			// end text.
			loading = false;
			loadMoreButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			loadMoreButton.setText("没有更多数据了");
		}
	}

	public void parsePoolList(String result) {
		// The footer is reset before parsing, so failed and refused replies also end the loading
		// state.
		loading = false;
		loadingBar.setVisibility(View.GONE);
		loadMoreButton.setVisibility(View.VISIBLE);
		try {
			JSONObject data = new JSONObject(result);
			if (data.getBoolean("done")) {
				currentPage = Integer.parseInt(data.getString("nowPage"));
				totalPage = Integer.parseInt(data.getString("totalPage"));
				JSONArray bbs = data.getJSONArray("bbs");
				for (int i = 0; i < bbs.length(); i++) {
					JSONObject o = bbs.getJSONObject(i);
					// Each post must carry a member object with portrait and user_name. A missing
					// key throws JSONException, which stops the loop and is reported; rows added
					// before it stay in items.
					JSONObject member = o.getJSONObject("member");
					items.add(new PoolItem(o.getString("id"), o.getString("from"), o.getString("to"),
							o.getString("start_time"), o.getString("add_time"), o.getString("type"),
							o.getString("car_type"), o.getString("road"), o.getString("desc"),
							member.getString("portrait"), member.getString("user_name")));
				}
				// For example, nowPage 2 of totalPage 3 shows the load-more text, while 3 of 3
				// shows the end text.
				loadMoreButton.setText(currentPage < totalPage ? "加载更多" : "没有更多数据了");
				// setAdapter returns the list to the top, so the first visible row is read before
				// it and restored after, keeping the reader's place.
				int position = listView.getFirstVisiblePosition();
				listView.setAdapter(adapter);
				listView.setSelection(position);
			} else {
				// A refused reply shows msg in a dialog whose button goes to PoolReplyListener,
				// and the list is left unchanged.
				MessageDialog2 dialog = new MessageDialog2(this, R.style.menudialog, data.getString("msg"));
				dialog.setListener(new PoolReplyListener(this));
				dialog.show();
			}
		} catch (JSONException e) {
			AppUtils.reportException(this, e);
		} catch (NumberFormatException e) {
			// A parseInt failure on nowPage or totalPage is reported the same way as a JSON error.
			AppUtils.reportException(this, e);
		}
	}

	/** Menu: type 0 / type 1, my posts, add, cancel. */
	private void showMenu(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.pool_menu, null);
		view.findViewById(R.id.pool_all).setOnClickListener(new PoolAllFilterListener(this));
		view.findViewById(R.id.pool_self).setOnClickListener(new PoolSelfFilterListener(this));
		view.findViewById(R.id.pool_my).setOnClickListener(new PoolMyClickListener(this));
		view.findViewById(R.id.pool_add).setOnClickListener(new PoolAddClickListener(this));
		view.findViewById(R.id.cancel).setOnClickListener(new PoolDismissListener(this));
		// A new popup is built each time the menu opens, and menuWindow holds the latest one.
		menuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setOutsideTouchable(true);
		// Shown at the bottom of the window that holds anchor, spanning the full width.
		menuWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			showMenu(v);
			break;
		default:
			break;
		}
	}
}
