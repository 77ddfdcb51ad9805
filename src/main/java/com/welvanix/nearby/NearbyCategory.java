/*
 * Lists nearby shops for one category. onCreate binds the views and starts location updates. The
 * first location fix centres the map, stores the coordinates and requests the first page of shops
 * for the category passed in the intent extras. Replies are parsed by parseShops, which appends
 * Shop objects to the list shared with the adapter, reads the page total and resets the list
 * footer. The static instance and static accessors give the listener and callback classes built
 * with this activity access to the footer views, the loading flag and the page index.
 */
package com.welvanix.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.welvanix.adapters.NearbyCategoryAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.NearbyCategoryCallback;
import unnamed.NearbyCategoryDismissListener;
import unnamed.NearbyCategoryItemClickListener;
import unnamed.NearbyCategoryScrollListener;
import unnamed.NearbyCategorySecondTabListener;
import unnamed.NearbyCategoryFirstTabListener;
import unnamed.MessageDialog2;
import unnamed.Shop;

/**
 * 周边服务分类列表
 * 
 */
public class NearbyCategory extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate and used as the Context for requests, dialogs and the adapter; it keeps
	 * pointing at the newest activity of this class.
	 */
	public static NearbyCategory instance = null;
	// 定义ListView控件
	public MyListView listView = null;
	// 定义ListView适配器对象
	public NearbyCategoryAdapter adapter = null;
	public ArrayList<Shop> shops = null;

	public ImageButton backButton = null;
	public TextView titleText = null;
	public ImageView declareButton = null;
	public String cateId = "";
	public String cateName = "";
	public PopupWindow menuPopup;
	public RelativeLayout homeLayout = null;
	/**
	 * loadNextPage parses this: "1" and "2" choose a request type, and any other number requests
	 * nothing.
	 */
	public String searchType = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nearby_category);
		instance = this;
		initViews();
	}

	public void initViews() {
		// Must run first, because it binds titleText and listView, which the lines below use, and
		// it starts location so the first request follows a fix.
		initMapAndLocation();
		cateId = getIntent().getStringExtra("cate_id");
		cateName = getIntent().getStringExtra("cate_name");
		titleText.setText(cateName);
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.bt_load);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pg);
		// The footer goes on before any adapter is set, which list views on older Android versions
		// require.
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new NearbyCategoryScrollListener(this));
		listView.setOnItemClickListener(new NearbyCategoryItemClickListener(
				this));
	}

	public void requestShops(String type, int p) {
		// Latitude goes into x and longitude into y, and both stay 0.0 until the first fix stores
		// them; a request looks like ...cate_id=5&x=31.2&y=121.5&type=2&p=1.
		String uRIString = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/"
				+ "getShops?cate_id=" + cateId + "&x=" + latitude + "&y="
				+ longitude + "&type=" + type + "&p=" + p;
		new GetRequest(instance, uRIString, new NearbyCategoryCallback(this));
	}

	public void parseShops(String str) {
		// A reply ends the footer's loading state, so a later scroll can ask for the next page.
		loading = false;
		loadingBar.setVisibility(View.GONE);
		loadMoreButton.setVisibility(View.VISIBLE);
		try {
			JSONObject jsonObject = new JSONObject(str);
			// A reply whose done is false shows its msg in a dialog and leaves the list and the
			// page count unchanged; malformed JSON is only printed.
			if (jsonObject.getBoolean("done")) {
				JSONArray jsonArray = jsonObject.getJSONArray("shops");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					// getString throws on any missing field, which ends the loop, keeps shops
					// already added from this page and skips the adapter and page-count updates.
					String store_id = jo.getString("store_id");
					String store_name = jo.getString("store_name");
					String store_desc = jo.getString("store_desc");
					String address = jo.getString("address");
					String phone = jo.getString("phone");
					String logo = jo.getString("logo");
					String is_out = jo.getString("is_out");
					String is_check = jo.getString("is_check");
					String start_time = jo.getString("start_time");
					String end_time = jo.getString("end_time");
					String distance = jo.getString("distance");
					Shop shop = new Shop(store_id, store_name, store_desc,
							address, phone, logo, is_out, is_check, start_time,
							end_time, distance);
					shops.add(shop);
				}
				// The server's totalPage bounds the pages loadNextPage requests; without it no
				// further page is requested.
				pageCount = jsonObject.optInt("totalPage", pageIndex);
				// With pageIndex 2 and totalPage 3 the footer offers more; at pageIndex 3 it says
				// there is no more data.
				loadMoreButton.setText(pageIndex < pageCount ? "加载更多" : "没有更多数据了");
				// The adapter is attached only when the list is not empty, so an empty first page
				// leaves the list without an adapter. setAdapter scrolls to the top, so the first
				// visible row is restored.
				if (shops.size() > 0) {
					int position = listView.getFirstVisiblePosition();
					listView.setAdapter(adapter);
					listView.setSelection(position);
				}
			} else {
				new MessageDialog2(instance, R.style.menudialog,
						jsonObject.getString("msg").toString()).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initMapAndLocation() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.nearby_text);
		declareButton = (ImageView) findViewById(R.id.bbs_declare);
		declareButton.setOnClickListener(this);
		homeLayout = (RelativeLayout) findViewById(R.id.home);
		listView = (MyListView) this.findViewById(R.id.list);
		shops = new ArrayList<Shop>();
		// The adapter shares this list, so shops appended in parseShops appear once the adapter is
		// attached.
		adapter = new NearbyCategoryAdapter(instance, shops);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// This is turned off again on every location callback, after the location data is set.
		baiduMap.setMyLocationEnabled(true);

		locationClient = new LocationClient(this);
		// locationListener is a field initialiser, so it already exists here even though it is
		// declared further down.
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a fix every 1000 ms; each fix updates the location data, but only the first
		// centres the map and requests shops.
		option.setScanSpan(1000);

		locationClient.setLocOption(option);

		locationClient.start();
	}

	MapView mapView; // 地图的布局
	BaiduMap baiduMap; // Map控制器
	LocationClient locationClient; // 定位模块
	BitmapDescriptor locationIcon; // 定位图标Icon
	public NearbyLocationListener locationListener = new NearbyLocationListener();
	private ProgressBar loadingBar;
	private View footerView;
	private Button loadMoreButton;

	boolean firstLocate = true; // 记录是否首次定位

	/**
	 * pageIndex only advances while it is below pageCount, which stays 0 until the first
	 * successful reply; before then no page is requested and the footer says there is no more
	 * data.
	 */
	public void loadNextPage() {
		if (pageIndex < pageCount) {
			pageIndex = pageIndex + 1;
			if (Integer.parseInt(searchType) == 1) {
				requestShops("1", pageIndex);
			} else if(Integer.parseInt(searchType) == 2) {
				requestShops("2", pageIndex);
			}
		} else {
			loadMoreButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			loadMoreButton.setText("没有更多数据了");
		}
	}

	// 定位监听
	public class NearbyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is set to null in onDestroy, so a fix that arrives after destruction is
			// ignored.
			if (location == null || mapView == null)
				return;
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			baiduMap.setMyLocationData(data);
			// 设置是否显示定位数据(经纬度，半径，方向箭头的 )
			baiduMap.setMyLocationEnabled(false);
			if (firstLocate) {
				firstLocate = false;
				// 地图移动到定位位置,使以本人位置为中心
				LatLng cenpt = new LatLng(location.getLatitude(),
						location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
				baiduMap.animateMapStatus(u);
				//周边搜索
				AppUtils.showLoadingDialog(instance, "正在定位...");
				// On the first fix getPageIndex returns 1, so this loads page 1 with type 2.
				requestShops("2", getPageIndex(NearbyCategory.this));
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	}
	private boolean loading = false;
	private int pageIndex = 1;
	private int pageCount = 0;
	private int totalCount = 0;
	private double latitude;
	private double longitude;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.bbs_declare:
			showMenu();
			break;
		}
	}

	public void showMenu() {
		// 实例化PopupWindow
		LayoutInflater inflater = LayoutInflater.from(instance);
		View view = inflater.inflate(R.layout.category_menu, null);
		Button share = (Button) view.findViewById(R.id.share);

		share.setOnClickListener(new NearbyCategoryFirstTabListener(this));
		Button save = (Button) view.findViewById(R.id.save);

		save.setOnClickListener(new NearbyCategorySecondTabListener(this));
		Button cancel = (Button) view.findViewById(R.id.cancel);

		cancel.setText("取消");
		cancel.setOnClickListener(new NearbyCategoryDismissListener(this));
		// Full width and content height, shown centred over the home layout; each of the three
		// buttons gets a listener built with this activity.
		menuPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		menuPopup.setOutsideTouchable(true);
		menuPopup.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		menuPopup.setAnimationStyle(R.style.PopupAnimation);
		menuPopup.update();
	}

	/**
	 * These static accessors let helper classes reach the private footer and paging state.
	 */
	public static ProgressBar getLoadingBar(NearbyCategory activity) {
		return activity.loadingBar;
	}

	public static Button getLoadMoreButton(NearbyCategory activity) {
		return activity.loadMoreButton;
	}

	public static void setLoading(NearbyCategory activity, boolean loading) {
		activity.loading = loading;
	}

	public static boolean isLoading(NearbyCategory activity) {
		return activity.loading;
	}

	public static int getPageIndex(NearbyCategory activity) {
		return activity.pageIndex;
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mapView. onPause (), 实现地图生命周期管理
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mapView.onResume (), 实现地图生命周期管理
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location stops before the map is destroyed, and mapView is then set to null so that a
		// late callback returns early.
		locationClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mapView.onDestroy(),
		// 实现地图生命周期管理
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
}
