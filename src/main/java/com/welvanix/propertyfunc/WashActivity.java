/*
 * Home screen of the laundry flow: it works out the user's district, posts it to the Property
 * endpoint, and shows the order status, current city, price list and banner slides that come back.
 * The district comes from the saved "location" file, or from the first fix of the Baidu location
 * client when nothing is saved. WashSubmitCallback receives the response, and parseData fills the
 * lists and starts WashBannerTicker on a fresh Handler. The static accessors expose private state
 * to the helper listener and callback classes, and onResume re-queries the order status whenever
 * needsRefresh has been set from outside.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.welvanix.adapters.CityIdAdapter;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.browser.ProtocalBrowser;
import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.myviews.WaveRipView;
import com.welvanix.push.WelvanixApplication;
import com.welvanix.washing.AddressActivity;
import com.welvanix.washing.BookActivity;
import com.welvanix.washing.ManagerActivity;
import com.welvanix.washing.OrderActivity;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WashBannerTicker;
import unnamed.WashCitySelectListener;
import unnamed.WashPopupDismissListener;
import unnamed.WashStatusCallback;
import unnamed.WashSubmitCallback;
import unnamed.WashWheelScrollListener;
import unnamed.PostRequest;
import unnamed.GetRequest;
import unnamed.AppUtils;
import unnamed.City;

public class WashActivity extends Activity implements View.OnClickListener{

	public RelativeLayout homeLayout = null;
	public TextView cityText = null;
	public Button refreshButton = null;
	public TextView actionText = null;
	public ImageView backTipImage = null;
	public Button backButton = null;
	
	public WaveRipView adImage = null;
	public TextView adText = null;
	public TextView priceText = null;
	public ImageView statusImage = null;

	public TextView secondaryText = null;
	public TextView tertiaryText = null;
	public String cityName ="";
	public String selectedCityId;
	public String selectedCityName;
	
	private int loadState = 1;
	public PopupWindow popupWindow = null;
	private ArrayList<City> cityList = null;
	private ArrayList<City> slideList = null;
	/**
	 * Stays null until parseData succeeds, so getHandler returns null before the first successful
	 * response.
	 */
	private Handler handler = null;
	public int counter = 0;
	public Button leftButton = null;
	public Button centerButton = null;
	public Button rightButton = null;
	public CircleImageView redCircle = null;
	public int slideIndex = 0;//当前滚到广告页的index 0:第一条广告，1：第二条
	public int slideCount = 0;//所有广告的数量
	/**
	 * parseData maps the other values 0 to 4 to progress images, and the order buttons in onClick
	 * only proceed when this is 100.
	 */
	private int orderStatus = 0;//100:没有未完成的订单
	private Boolean needsRefresh = false;//为true时刷新订单状态
	
	/**
	 * These static getters let the helper classes reach private fields, and they return the live
	 * lists that parseData fills.
	 */
	public static ArrayList getCityList(WashActivity element){
		return element.cityList;
	}
	
	public static ArrayList getSlideList(WashActivity element){
		return element.slideList;
	}
	
	public static Handler getHandler(WashActivity element){
		return element.handler;
	}
	
	/**
	 * For outside classes to change the order status, which gates the order buttons in onClick.
	 */
	public static void setOrderStatus(WashActivity element,int status){
		element.orderStatus = status;
	}
	
	/**
	 * Setting this to true makes the next onResume call requestStatus.
	 */
	public static void setNeedsRefresh(WashActivity element,Boolean bool){
		element.needsRefresh = bool;
	}
	
	/**
	 * Assigned in onCreate, so it refers to the most recently created WashActivity; most calls
	 * here pass it as the Context.
	 */
	public static WashActivity instance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The map SDK has to be initialized before setContentView inflates the layout that holds
    	// the MapView.
    	SDKInitializer.initialize(getApplicationContext());
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.wash_home_second);
		instance = this;
		// Runs after setContentView because it starts by looking up views.
		initLocation();
	}

	MapView mapView;
	BaiduMap baiduMap;
	private MyLocationConfiguration.LocationMode locationMode;

	String district;
	/**
	 * Both branches end in requestProperty: a saved district triggers it at once, otherwise
	 * LocationReceiver triggers it on the first fix. The red dot is shown while the "times"
	 * counter read here is 0, and the price-text click updates that counter with true.
	 */
	public void initLocation() {//初始化百度地图和定位器
		initViews();
		String location = AppUtils.readFile("location", WashActivity.this);
    	if(TextUtils.isEmpty(location)){
    		// baiduMap is assigned only on this branch, which is why onDestroy checks
    		// locationClient before touching it.
    		baiduMap = mapView.getMap();
    		// 开启定位图层
    		baiduMap.setMyLocationEnabled(true);
    	    // 定位初始化
        	locationClient = new LocationClient(getApplicationContext());
    		locationClient.registerLocationListener(locationListener);
    		LocationClientOption option = new LocationClientOption();
    		option.setOpenGps(true);// 打开gps
    		option.setCoorType("bd09ll"); // 设置坐标类型
    		// The client reports about every 1000 ms, but firstLocation lets only the first fix
    		// start a request.
    		option.setScanSpan(1000);
    		option.setAddrType("all");
    		locationClient.setLocOption(option);
    		locationClient.start();
    	}else{
    		district = location;
    		requestProperty();
    	}
    	// This local counter shadows the field of the same name.
    	int counter =  AppUtils.incrementCounter("times",instance,false);
    	if(counter == 0){
    		redCircle.setVisibility(View.VISIBLE);
    	}else{
    		redCircle.setVisibility(View.GONE);
    	}
	}

	public void initViews(){
		mapView = (MapView)findViewById(R.id.bmapView);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		cityText = (TextView)findViewById(R.id.back_text);
		cityText.setOnClickListener(this);
		adText = (TextView)findViewById(R.id.text_ad);
		adText.setOnClickListener(this);
		priceText = (TextView)findViewById(R.id.text_price);
		priceText.setOnClickListener(this);
		statusImage = (ImageView)findViewById(R.id.image_out);
		adImage = (WaveRipView)findViewById(R.id.image_ad);
		adImage.setOnClickListener(this);
		actionText = (TextView)findViewById(R.id.image_text);
		actionText.setOnClickListener(this);
		cityList = new ArrayList<City>();
		slideList = new ArrayList<City>();
		homeLayout = (RelativeLayout)findViewById(R.id.home);
		leftButton = (Button)findViewById(R.id.button_left);
		leftButton.setOnClickListener(this);
		centerButton = (Button)findViewById(R.id.button_center);
		centerButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.button_right);
		rightButton.setOnClickListener(this);
		redCircle = (CircleImageView)findViewById(R.id.red_circle);
		backTipImage = (ImageView)findViewById(R.id.back_tip);
	}
	
	/**
	 * Sends the district as city_name with request code 200; the response goes to
	 * WashSubmitCallback, built with this activity.
	 */
	public void requestProperty(){
		NameValuePair[] nameValuePairs = new NameValuePair[1];
		nameValuePairs[0] = new NameValuePair("city_name",district);
		String url = "http://laundry.example/index.php?m=Property";
		new PostRequest(200, instance, url, 
				nameValuePairs, new WashSubmitCallback(this));
	}

	/**
	 * Acts only when "done" is true. For example, status 2 selects circle2, status 100 selects
	 * circle0, and a value outside 0 to 4 and 100 leaves the image and text unchanged. Cities and
	 * slides are appended to the existing lists, and every City gets the single goods price. A
	 * missing key throws JSONException, which stops parsing partway and keeps whatever was already
	 * set.
	 */
	public void parseData(String result){
		try {
			JSONObject resultJson = new JSONObject(result);
			Boolean done = resultJson.getBoolean("done");
			if(done){
				orderStatus = resultJson.getInt("status");
				if(orderStatus == 100){
					statusImage.setBackgroundResource(R.drawable.circle0);
					actionText.setText("一键下单");
				}else if(orderStatus == 0 || orderStatus == 1){
					statusImage.setBackgroundResource(R.drawable.circle1);
					actionText.setText("待收件");
				}else if(orderStatus == 2){
					statusImage.setBackgroundResource(R.drawable.circle2);
					actionText.setText("已收件");
				}else if(orderStatus == 3){
					statusImage.setBackgroundResource(R.drawable.circle3);
					actionText.setText("已清洗");
				}else if(orderStatus == 4){
					statusImage.setBackgroundResource(R.drawable.circle4);
					actionText.setText("正在派送");
				}
				JSONObject currentCity = resultJson.getJSONObject("current_city");
				String cityId = currentCity.getString("id");
				String cityName = currentCity.getString("city_name");
				cityText.setText(cityName);
				// Writes the server's city id into the application-wide City so other screens read
				// the same city.
				WelvanixApplication welvanixApplication = (WelvanixApplication)this.getApplication();
				City item = welvanixApplication.getCity();
				item.setId(cityId);
				welvanixApplication.setCity(item);
				JSONObject goods = resultJson.getJSONObject("goods");
				String price = goods.getString("price");
				JSONArray citys = resultJson.getJSONArray("citys");
				for(int i = 0;i<citys.length();i++){
					JSONObject jsonObject = citys.getJSONObject(i);
					String id = jsonObject.getString("id");
					String name = jsonObject.getString("city_name");
					City city = new City(price, id, name);
					cityList.add(city);
				}
				JSONArray slideArray = resultJson.getJSONArray("slides");
				for(int i = 0;i<slideArray.length();i++){
					JSONObject jsonObject = slideArray.getJSONObject(i);
					String content = jsonObject.getString("content");
					Boolean isClick = jsonObject.getBoolean("is_click");
					String url = jsonObject.getString("url");
					// Slides reuse City through its (content, clickable, url) constructor.
					City city = new City(content, isClick, url);
					slideList.add(city);
				}
				// slideCount must be set before the ticker is posted, since the ticker gets this
				// activity and can read it.
				slideCount = slideList.size();
				handler = new Handler();
				handler.post(new WashBannerTicker(WashActivity.this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default value, replaced by the located city on the first fix.
	 */
	String city = "淄博市";
    /**
     * 定位SDK监听函数
     */
	public LocationReceiver locationListener = new LocationReceiver();
	LocationClient locationClient;
	boolean firstLocation = true;// 是否第一次定位
	BitmapDescriptor markerIcon;

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)// 方向可以修改
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix moves the my-location marker, not only the first.
			baiduMap.setMyLocationData(locData);
			if (firstLocation) {
				firstLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				city = location.getCity();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
				district = location.getDistrict();
				// Saving the district lets the next launch skip locating and go straight to
				// requestProperty.
				AppUtils.writeFile("location",district,instance);
				AppUtils.showLoadingDialog(instance, "正在定位...");
				requestProperty();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}//end locationListener class
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.back_text:
				backTipImage.setBackgroundResource(R.drawable.shangla);
				showCityPicker();
				break;
			// The ad image and the action text share this logic: it only runs when orderStatus is
			// 100. A "flag" counter of 0 opens the policy page in ProtocalBrowser, and any other
			// value opens BookActivity.
			case R.id.image_ad:
				if(orderStatus == 100){
					int flag = AppUtils.incrementCounter("flag",instance, false);
					if(flag == 0){
						Intent intent = new Intent();
						intent.putExtra("url", "http://laundry.example/index.php?m=Common&a=policy");
						intent.setClass(instance, ProtocalBrowser.class);
						startActivity(intent);
					}else{
						AppUtils.startActivityWithBundle(instance, null, BookActivity.class);
					}
				}else{
					AppUtils.showToast(instance, "您还有订单未完成！");
				}
				break;
			case R.id.image_text:
				if(orderStatus == 100){
					int flag = AppUtils.incrementCounter("flag",instance, false);
					if(flag == 0){
						Intent intent = new Intent();
						intent.putExtra("url", "http://laundry.example/index.php?m=Common&a=policy");
						intent.setClass(instance, ProtocalBrowser.class);
						startActivity(intent);
					}else{
						AppUtils.startActivityWithBundle(instance, null, BookActivity.class);
					}
				}else{
					AppUtils.showToast(instance, "您还有订单未完成！");
				}
				break;
			// With an empty slide list nothing happens. Otherwise, when slideIndex is above 0 it
			// steps back by one and that index is opened, so slideIndex 2 opens slide 1 and leaves
			// slideIndex at 1, while slideIndex 0 opens slide 0. Only slides flagged clickable
			// open their url.
			case R.id.text_ad:
				if(slideList.isEmpty()){
					break;
				}
				int index = 0;
				if(slideIndex >0){
					slideIndex = slideIndex - 1;
					index = slideIndex;
				}
				City slide = slideList.get(index);
				Boolean isClick = slide.isClickable();
				if(isClick){
					Intent intent = new Intent();
					intent.putExtra("url", slide.getUrl());
					intent.setClass(instance, MessageBrowser.class);
					startActivity(intent);
				}
				break;
			case R.id.button_left:
				AppUtils.startActivityWithBundle(instance, null, OrderActivity.class);
				break;
			case R.id.button_center:
				AppUtils.startActivityWithBundle(instance, null, AddressActivity.class);
				break;
			case R.id.button_right:
				AppUtils.startActivityWithBundle(instance, null, ManagerActivity.class);
				break;
			// Calling with true changes the "times" counter, so the red dot hides on the next
			// onResume check.
			case R.id.text_price:
				//记录次数，0次时显示红点
				AppUtils.incrementCounter("times",instance, true);
				Intent intent = new Intent();
				intent.putExtra("url", "http://laundry.example/index.php?m=common&a=prices2");
				intent.setClass(instance, MessageBrowser.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Builds a wheel over cityList inside a full-width popup centred on homeLayout.
	 * WashCitySelectListener handles OK, WashPopupDismissListener handles cancel, and both receive
	 * this activity to reach popupWindow and the selection fields.
	 */
	public void showCityPicker() {
		View view = LayoutInflater.from(instance).inflate(R.layout.menu_address, null);
		WheelView day = (WheelView)view.findViewById(R.id.day);
		CityIdAdapter adapter = new CityIdAdapter(this, cityList);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		day.addScrollingListener(new WashWheelScrollListener(this));
		day.setViewAdapter(adapter);
		day.setDrawShadows(false);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setOnClickListener(new WashCitySelectListener(this));
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new WashPopupDismissListener(this));
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}

	@Override
	protected void onPause() {
		// The MapView needs its host's lifecycle calls forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// Checked again on each resume because the price page may have changed the counter in the
		// meantime.
		int counter =  AppUtils.incrementCounter("times",instance,false);
    	if(counter == 0){
    		redCircle.setVisibility(View.VISIBLE);
    	}else{
    		redCircle.setVisibility(View.GONE);
    	}
    	if(needsRefresh){
    		requestStatus();
    	}
	}

	@Override
	protected void onDestroy() {//在销毁时需要执行的函数
		// locationClient exists only when no district was saved, and that is also the only case in
		// which baiduMap was assigned.
		if (locationClient != null) {
			locationClient.stop();
			baiduMap.setMyLocationEnabled(false);
		}
		mapView.onDestroy();
		// A null mapView makes LocationReceiver ignore any late fixes.
		mapView = null;
		super.onDestroy();
	}
	
	/**
	 * GETs checkStatus; WashStatusCallback receives this activity and can update orderStatus
	 * through setOrderStatus.
	 */
	public void requestStatus(){
		new GetRequest(instance, "http://laundry.example/index.php?m=Property&a=checkStatus", new WashStatusCallback(this));
	}
}
