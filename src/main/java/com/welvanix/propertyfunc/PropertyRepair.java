/*
 * Shows a paged list of repair requests and lets the user open a new one. onCreate binds the views
 * and, only when the application reports a login, requests page 1. Each JSON response goes through
 * parseRepairs, which appends RepairItem objects to repairItems and attaches the adapter again.
 * Scrolling and item taps are handled by listener objects built with this activity, and static
 * accessors that take an instance expose its private fields to code outside the class.
 * loadNextPage moves nowPage up to totalPage, and a RESULT_OK from the add screen resets paging
 * and reloads from page 1.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvanix.adapters.PropertyRepairAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.RepairAddClickListener;
import unnamed.RepairCallback;
import unnamed.RepairDismissListener;
import unnamed.RepairItem;
import unnamed.RepairItemClickListener;
import unnamed.RepairLinkClickListener;
import unnamed.RepairScrollListener;

public class PropertyRepair extends Activity implements View.OnClickListener {

	private ImageView backButton = null;
	private MyListView repairListView = null;
	private Button gotoRepairButton = null;
	private ImageView addRepairButton = null; 

	private LinearLayout gotoRepairLayout = null;
	public ImageView declareImage = null;
	
	private ArrayList<RepairItem> repairItems = null;
	private PropertyRepairAdapter repairAdapter = null;
	/**
	 * Filled from the notify_url field of each successful page response, and empty until the first
	 * one arrives.
	 */
	private String notifyUrl = "";

	private RelativeLayout dialogLayout = null;
	private PropertyRepair activity = null;
	public static String getNotifyUrl(PropertyRepair act) {
		return act.notifyUrl;
	}
	
	public static PropertyRepair getActivity(PropertyRepair act) {
		return act.activity;
	}
	
	
	/**
	 * Never changed in this class, so it stays 1; onClick passes it as the request code when
	 * starting the add screen.
	 */
	private int currentPageSize = 1;
	public static int getPageSize(PropertyRepair act) {
		return act.currentPageSize;
	}
	
	/**
	 * Footer view inflated from the moredata layout in initList, where its button and progress bar
	 * are also looked up; all three stay null when no login was found.
	 */
	private View moreDataView;
	private View headerView;
	private Button loadMoreButton;
	public static ProgressBar getProgressBar(PropertyRepair act) {
		return act.progressBar;
	}
	
	
	public static Button getLoadMoreButton(PropertyRepair act) {
		return act.loadMoreButton;
	}
	private ProgressBar progressBar;
	
	
	/**
	 * Set through setLoading by the scroll listener, read through isLoading; parseRepairs clears it.
	 */
	private boolean loading = false;
	public static void setLoading(PropertyRepair act, boolean loading) {
		act.loading = loading;
	}
	
	public static boolean isLoading(PropertyRepair act) {
		return act.loading;
	}
	
	/**
	 * Paging state copied from each successful response. loadNextPage compares nowPage with
	 * totalPage, so a totalPage of 0 means no further page is requested.
	 */
	private int nowPage = 1;
	private int totalPage = 0;
	private int totalRows = 0;

	
	/**
	 * {@inheritDoc}
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_repair);
		activity = this;

		initList();
	}
	
	public void initList() {
		findViews();
		// Without a login only a toast is shown: no page is requested and no scroll or item
		// listener is attached, so the list stays empty.
		if(!WelvanixApplication.instance.IsLogin) {
			AppUtils.showToast(this,"你还没有登陆，请登陆后再试！");
		} else {
			
			loadPage(nowPage);
			moreDataView = getLayoutInflater().inflate(R.layout.moredata, null);
			loadMoreButton = (Button)moreDataView.findViewById(R.id.bt_load);
			progressBar = (ProgressBar)moreDataView.findViewById(R.id.pg);

			// Both listeners are given this activity, so they can call back into it.
			repairListView.setOnScrollListener(new RepairScrollListener(this));
			
			//item点击监听
			repairListView.setOnItemClickListener(new RepairItemClickListener(this));
		}

		
	}
	
	
	/**
	 * 绑定视图
	 */
	public void findViews() {
		backButton = (ImageView)findViewById(R.id.back);
		repairListView = (MyListView) findViewById(R.id.list);
		gotoRepairButton = (Button)findViewById(R.id.gotorepair);
		addRepairButton = (ImageView) findViewById(R.id.add_repair);
		gotoRepairLayout = (LinearLayout)findViewById(R.id.layout_gotorepair);
		backButton.setOnClickListener(this);
		gotoRepairButton.setOnClickListener(this);
		addRepairButton.setOnClickListener(this);
		
		// The adapter wraps this same list object, so items appended in parseRepairs are visible
		// through it.
		repairItems = new ArrayList<RepairItem>();
		repairAdapter = new  PropertyRepairAdapter(this, repairItems);
		
		declareImage = (ImageView) findViewById(R.id.bbs_declare);
		declareImage.setOnClickListener(this);
		
		dialogLayout = (RelativeLayout)findViewById(R.id.layout_dd);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload. It discards the loaded items and requests the first page
		// again into a fresh list and adapter.
		if (resultCode == Activity.RESULT_OK) {
			repairItems = new ArrayList<RepairItem>();
			repairAdapter = new  PropertyRepairAdapter(this, repairItems);
			nowPage = 1;
			loadPage(nowPage);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载第n页数据
	 * @param pageIndex
	 */
	public void loadPage(int pageIndex) {
		
		// Page numbers start at 1. The loading dialog is shown before the request, and
		// constructing the GetRequest with a RepairCallback is the whole call, because the
		// reference is not used afterwards.
		String url = AppUtils.siteUrl + "property/PropertyRepair?p=" + pageIndex;
		AppUtils.showLoadingDialog(this, "正在加载...");
		@SuppressWarnings("unused")
		GetRequest req = new GetRequest(this, url, new RepairCallback(this));
	}
	
	/**
	 * 解析json数据，并将返回的报修数据绑定到视图
	 * @param json
	 * @throws JSONException
	 */
	public void parseRepairs(String json) throws JSONException {
		// Cleared before parsing, so even a response that throws JSONException leaves loading
		// false.
		loading = false;
		JSONObject resp = new JSONObject(json);
		boolean done = resp.getBoolean("done");
		if (done) {
			repairListView.setVisibility(View.VISIBLE);
			gotoRepairLayout.setVisibility(View.GONE);
			// The counters arrive as strings. A non-numeric value makes parseInt throw
			// NumberFormatException, and a missing key throws JSONException; either one leaves the
			// method before any item is added.
			nowPage = Integer.parseInt(resp.getString("nowPage"));
			totalPage = Integer.parseInt(resp.getString("totalPage"));
			totalRows = Integer.parseInt(resp.getString("totalRows"));
			JSONArray repairsJSON = resp.getJSONArray("repairs");
			notifyUrl = resp.getString("notify_url");
			// Items are appended, not replaced, so two pages of 10 rows each leave 20 items. Only
			// onActivityResult starts a fresh list.
			for(int i = 0; i< repairsJSON.length(); i++) {
				JSONObject repairJSON = repairsJSON.getJSONObject(i);
				RepairItem item = new RepairItem(
						repairJSON.getString("id"),
						repairJSON.getString("uid"),
						repairJSON.getString("plot_id"),
						repairJSON.getString("title"),
						repairJSON.getString("description"),
						repairJSON.getString("contact"),
						repairJSON.getString("tel"),
						repairJSON.getString("reply"),
						repairJSON.getString("create_time"),
						repairJSON.getString("status"),
						repairJSON.getString("pictures"),
						repairJSON.getString("name"),
						repairJSON.getString("phone_mob"));
				repairItems.add(item);
			}
			// The adapter is set again on every successful page and the previous first visible
			// position is restored, so the view keeps its place instead of jumping to the top.
			// When there are no rows, no adapter is attached.
			if(repairItems.size() >0){
			    int tmpPosition = repairListView.getFirstVisiblePosition();
			    repairListView.setAdapter(repairAdapter);
			    repairListView.setSelection(tmpPosition);
			}
			
		} else {
			// On failure the server's msg text is shown in a dialog, and declareImage, the control
			// that opens the add menu, is hidden.
			MessageDialog2 alertDialog = new MessageDialog2(activity, R.style.menudialog,
					resp.getString("msg").toString());
			alertDialog.show();
			declareImage.setVisibility(View.GONE);
		}
	}
	
	public void loadNextPage() {
		// Example: after page 2 of 3, nowPage becomes 3 and page 3 is requested. Once nowPage
		// equals totalPage, the footer button shows the end-of-data text and the spinner is
		// hidden.
		if (nowPage < totalPage) {
			nowPage++;
			loadPage(nowPage);
		} else {
				// loadMoreButton and progressBar are assigned only in the logged-in branch of
				// initList.
				loadMoreButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadMoreButton.setText("没有更多数据了");
		}
	}
	
	public PopupWindow menuPopup;
	private PopupWindow popupWindow;
	/* 显示添加菜单 */
	public void showAddMenu() {
		// Reuses a generic three-button menu layout and relabels its buttons; each button's
		// listener is given this activity.
		View view = LayoutInflater.from(activity).inflate(R.layout.category_menu, null);
		Button shareButton = (Button)view.findViewById(R.id.share);
		shareButton.setText("添加");
		shareButton.setOnClickListener(new RepairAddClickListener(this));

		Button saveButton = (Button)view.findViewById(R.id.save);
		saveButton.setText("报修须知");
		saveButton.setOnClickListener(new RepairLinkClickListener(this));

		Button cancelButton = (Button)view.findViewById(R.id.cancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new RepairDismissListener(this));

		menuPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setOutsideTouchable(true);
		menuPopup.showAtLocation(dialogLayout, Gravity.CENTER, 0, 0);
		// The animation style is set after the popup is already showing, so update() is called to
		// apply the current state to the displayed window.
		menuPopup.setAnimationStyle(R.style.PopupAnimation);
		menuPopup.update();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.gotorepair:
				if(WelvanixApplication.instance.IsLogin) {
					Intent intent = new Intent();
					intent.setClass(this, PropertyRepairAdd.class);
					// PropertyRepairAdd is started for a result with request code 1, taken from
					// currentPageSize. Its RESULT_OK reaches onActivityResult above, which reloads
					// the list.
					startActivityForResult(intent, currentPageSize);
				} else {
					AppUtils.showToast(activity,"您还没有登录，请先登录！");
				}
				break;
			case R.id.bbs_declare:
				if(WelvanixApplication.instance.IsLogin) {
					showAddMenu();
				} else {
					AppUtils.showToast(activity,"您还没有登录，请先登录！");
				}
				break;
		}
	}
}
