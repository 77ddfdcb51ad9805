/*
 * Lists the user's washing orders page by page from ORDER_URL. loadOrders sends a page request
 * whose reply reaches OrderProgressCallback. parseOrders appends the page, tracks the current and
 * total pages and switches between the list and an empty message. Scroll, item and department
 * listeners in another package drive paging and row actions through the static accessors. The same
 * instance sends the cancel and confirm requests and opens the share chooser.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.adapters.WashingOrderAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.OrderItemClickListener;
import unnamed.OrderItemDepartmentListener;
import unnamed.OrderProgressCallback;
import unnamed.OrderRefreshCallback;
import unnamed.OrderReloadCallback;
import unnamed.OrderScrollListener;
import unnamed.WashingOrder;

/**
 * 我的洗衣订单: paged list; rows can be cancelled, confirmed as received or reviewed.
 */
public class OrderActivity extends Activity implements View.OnClickListener {

	public static OrderActivity instance = null;
	private static final String ORDER_URL = "http://laundry.example/index.php?m=PropertyOrder";

	private Button backButton = null;
	private MyListView listView = null;
	private TextView emptyView = null;
	private View footerView = null;
	private Button loadMoreButton = null;
	private ProgressBar loadingBar = null;
	private ArrayList<WashingOrder> orders = null;
	private WashingOrderAdapter adapter = null;
	/**
	 * Page numbers come from the server's nowPage and totalPage. totalPage stays 0 until the first
	 * good reply, so loadNextPage before then reports no more data.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	/**
	 * Counts page requests in flight; the loading dialog is shown only when it goes from 0 to 1.
	 */
	private int requestCount = 0;
	/**
	 * Cleared by parseOrders and loadNextPage, and set from outside through setLoading.
	 */
	private boolean loading = false;

	public static void setOrders(OrderActivity activity, ArrayList orders) {
		activity.orders = orders;
	}

	public static ArrayList getOrders(OrderActivity activity) {
		return activity.orders;
	}

	/**
	 * Replacing the adapter here also attaches a new department listener, so row actions keep
	 * working on the new adapter.
	 */
	public static void setAdapter(OrderActivity activity, WashingOrderAdapter adapter) {
		activity.adapter = adapter;
		adapter.setOnItemDepartment(new OrderItemDepartmentListener(activity));
	}

	public static int getCurrentPage(OrderActivity activity) {
		return activity.currentPage;
	}

	public static int getRequestCount(OrderActivity activity) {
		return activity.requestCount;
	}

	public static boolean isLoading(OrderActivity activity) {
		return activity.loading;
	}

	public static void setLoading(OrderActivity activity, boolean loading) {
		activity.loading = loading;
	}

	public static ProgressBar getLoadingBar(OrderActivity activity) {
		return activity.loadingBar;
	}

	public static Button getLoadMoreButton(OrderActivity activity) {
		return activity.loadMoreButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wash_order);
		instance = this;
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.order_null);
		listView = (MyListView) findViewById(R.id.list);
		// The footer is added before any adapter is attached, since parseOrders sets the adapter
		// only once orders exist; older Android versions need a footer added before setAdapter.
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pg);
		loadingBar.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new OrderScrollListener(this));
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		// The list must exist before the adapter is built from the orders field.
		setOrders(this, new ArrayList<WashingOrder>());
		setAdapter(this, new WashingOrderAdapter(this, orders));
		loadOrders(currentPage);
	}

	public void loadOrders(int page) {
		if (requestCount == 0) {
			AppUtils.showLoadingDialog(this, "正在加载...");
		}
		requestCount++;
		new GetRequest(this, ORDER_URL + "&p=" + page, new OrderProgressCallback(this));
	}

	/**
	 * With currentPage 2 and totalPage 3, page 3 is requested; at 3 of 3 the footer just says
	 * there is no more data.
	 */
	public void loadNextPage() {
		if (currentPage < totalPage) {
			loadOrders(currentPage + 1);
		} else {
			loading = false;
			loadingBar.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			loadMoreButton.setText("没有更多数据了");
		}
	}

	/**
	 * Appends one page of orders; done=false shows the server's msg in place of the list.
	 */
	public void parseOrders(String result) {
		// Clamped so that more replies than requests cannot drive the count negative.
		requestCount = Math.max(0, requestCount - 1);
		loading = false;
		loadingBar.setVisibility(View.GONE);
		loadMoreButton.setVisibility(View.VISIBLE);
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("done")) {
				int nowPage = json.getInt("nowPage");
				int pages = json.getInt("totalPage");
				JSONArray items = json.getJSONArray("orders");
				ArrayList<WashingOrder> pageOrders = new ArrayList<WashingOrder>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					pageOrders.add(new WashingOrder(obj.getString("id"), obj.getString("get_time"),
							obj.getString("status"), obj.getString("is_praise"), obj.getString("quantity"),
							obj.getString("address"), obj.getString("add_time")));
				}
				// Page numbers and orders change only after the whole page has parsed, so a
				// JSONException partway through leaves both unchanged.
				currentPage = nowPage;
				totalPage = pages;
				orders.addAll(pageOrders);
				// For example, nowPage 2 with totalPage 3 shows "加载更多", and nowPage 3 shows
				// "没有更多数据了".
				loadMoreButton.setText(currentPage < totalPage ? "加载更多" : "没有更多数据了");
			} else {
				// The server's msg replaces the empty text, and it becomes visible below only if
				// no orders were loaded before.
				emptyView.setText(json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		}
		// Visibility depends on all orders loaded so far, so a failed later page keeps the earlier
		// rows showing.
		if (orders.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The list wraps its adapter because of the footer; a replaced adapter is attached anew.
			if (listView.getAdapter() == null
					|| ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() != adapter) {
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	public void cancelOrder(String orderId) {
		// The order id is appended as it is; the cancel reply goes to OrderRefreshCallback, while
		// finishOrder's reply goes to OrderReloadCallback.
		new GetRequest(instance, ORDER_URL + "&a=cancel&order_id=" + orderId, new OrderRefreshCallback(this));
	}

	public void finishOrder(String orderId) {
		new GetRequest(instance, ORDER_URL + "&a=finish&order_id=" + orderId, new OrderReloadCallback(this));
	}

	public void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapped in a chooser so the user picks the target app every time.
		startActivity(Intent.createChooser(intent, "分享到："));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
