/*
 * Edits a store's name, address, description, phone and map position, then posts them to the
 * editInfo endpoint. setup reads a StoreInfo from the intent extra "data", fills the four text
 * fields and, when both saved coordinates are present, places a draggable marker at the saved
 * spot. bindViews sets the Baidu map to zoom 15 and starts a location client. The first location
 * fix centres the map, drops a second draggable marker and overwrites the coordinates that will be
 * posted. Marker click and drag listeners get this activity or its location listener, and they
 * reach its private state through static accessors.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welvanix.gold.R;
import com.welvanix.mine.MyMiao;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.EditInfoCallback;
import unnamed.MarkerClickListener;
import unnamed.MarkerDragListener;
import unnamed.PostRequest;
import unnamed.StoreInfo;

public class MiaoMeterial extends Activity implements View.OnClickListener
{
	/**
	 * onDestroy sets this to null, and onReceiveLocation checks for that so fixes arriving after
	 * destruction are ignored.
	 */
	MapView mapView;
	public BaiduMap baiduMap;
	LocationClient locationClient;
	BitmapDescriptor locationIcon;
	private MyLocationConfiguration.LocationMode locationMode;
	
	/**
	 * Created only on the first location fix, so getLocationMarker returns null until then.
	 */
	private Marker locationMarker;
	/**
	 * Both coordinates start from the store's saved address_x/address_y (0.0 when absent), and
	 * setLatitude and setLongitude replace them. saveStore posts whatever values are held then.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Stored and read only through the static setInfoWindow and getInfoWindow accessors.
	 */
	private InfoWindow infoWindow;
	private EditText nameEdit;
	private EditText addressEdit;
	private EditText descEdit;
	
	/**
	 * These three hold the values loaded from StoreInfo; saveStore reads the edit fields instead,
	 * and storeName is also exposed through getStoreName.
	 */
	private String storeName;
	private String storeAddress;
	private String storeDesc;
	
	public MiaoMeterial activity = null;
	public MyLocationListener locationListener = new MyLocationListener();
	/**
	 * Ensures that centring the map, setting coordinates and adding the marker happen for only one
	 * fix, though the client keeps reporting.
	 */
	boolean firstFix = true;
	private LatLng latLng = null;
	private Marker storeMarker = null;
	
	/**
	 * Icon for the marker placed at the device's first fix.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	
	/**
	 * Icon for the marker at the store's saved position.
	 */
	BitmapDescriptor geoIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);
	
	private ImageButton backButton = null;
	private TextView okButton = null;
	private EditText phoneEdit = null;
	private String storePhone = "";
	private StoreInfo storeInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_meterial);
		activity = this;
		setup();
	}
	
	// -------------------------------------------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//
	// ----------------------------------setup------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//


	public void setup()
	{
		bindViews();
		
		// The launching intent must carry a StoreInfo under "data". Without extras, this line
		// throws NullPointerException.
		storeInfo = (StoreInfo)this.getIntent().getExtras().getSerializable("data");
		storeName = storeInfo.getStoreName();
		storeAddress = storeInfo.getAddress();
		storeDesc = storeInfo.getStoreDesc();
		storePhone = storeInfo.getPhone();
		

		nameEdit.setText(storeName);
		addressEdit.setText(storeAddress);
		descEdit.setText(storeDesc);
		phoneEdit.setText(storePhone);
		
		String xString = storeInfo.getAddressX();
		String yString = storeInfo.getAddressY();
		// Both strings must be non-empty. Otherwise no store marker is added and the coordinates
		// stay at their initial values. parseDouble throws NumberFormatException on text that is
		// not a number.
		if(!TextUtils.isEmpty(xString)&&!TextUtils.isEmpty(yString))
		{
			// address_x is read as latitude and address_y as longitude, matching the pair
			// saveStore posts. For example, "30.5" and "114.3" place the marker at latitude 30.5,
			// longitude 114.3.
			LatLng storeLatLng = new LatLng(Double.parseDouble(xString), Double.parseDouble(yString));
			latitude = storeLatLng.latitude;
			longitude = storeLatLng.longitude;
			OverlayOptions ooB = null;
			ooB = new MarkerOptions().position(storeLatLng).icon(geoIcon)
					.zIndex(9).draggable(true);
			// baiduMap is available here only because bindViews ran first in setup.
			storeMarker = (Marker) (baiduMap.addOverlay(ooB));
		}
	}
	
	public void bindViews()
	{
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// 设置地图的放大比例
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(15);
		baiduMap.setMapStatus(status);
		baiduMap.setMyLocationEnabled(true);
		// 尝试写定位
		try
		{
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			// 实例化定位参数配置类
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// Fixes are requested in bd09ll coordinates, the same system the map markers use.
			option.setCoorType("bd09ll");
			// 设置扫描间隔
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
			// 开始定位
			locationClient.start();
		}
		catch (Exception e)
		{
			// If setting up location throws, refresh is called on MyMiao's static instance, which
			// must already be set.
			MyMiao.instance.refresh();
		}
		
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		okButton = (TextView)findViewById(R.id.meterial_ok);
		okButton.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.name_text);
		addressEdit = (EditText)findViewById(R.id.address_text);
		descEdit = (EditText)findViewById(R.id.desc_text);
		phoneEdit = (EditText)findViewById(R.id.phone_text);
	}
	
	public void saveStore()
	{
		// The checks run in order, and the first empty field gets a toast while nothing is posted.
		// Only an exact empty string fails, so a field holding spaces passes.
		if(nameEdit.getText().toString().equals(""))
		{
			AppUtils.showToast(activity, "店铺名称不能为空！");
		}
		else if(addressEdit.getText().toString().equals(""))
		{
			AppUtils.showToast(activity, "店铺地址不能为空！");
		}
		else if(descEdit.getText().toString().equals(""))
		{
			AppUtils.showToast(activity, "店铺介绍不能为空");
		}
		else if(phoneEdit.getText().toString().equals(""))
		{
			AppUtils.showToast(activity, "服务电话不能为空");
		}
		else
		{
			String url = AppUtils.siteUrl+"property/index.php/PropertyStore/editInfo";
			// The coordinates are sent as String.valueOf of the doubles, so 30.5 becomes "30.5",
			// and a value never set is sent as "0.0".
			NameValuePair[] nameValuePairs = {
					new NameValuePair("store_name", nameEdit.getText().toString()),
					new NameValuePair("address",addressEdit.getText().toString()),
					new NameValuePair("address_x",String.valueOf(latitude)),
					new NameValuePair("address_y",String.valueOf(longitude)),
					new NameValuePair("store_desc",descEdit.getText().toString()),
					new NameValuePair("phone",phoneEdit.getText().toString())
			};
			// EditInfoCallback receives the server's response.
			new PostRequest(200, activity, url, nameValuePairs, new EditInfoCallback(this));
		}
	}
	
	// -------------------------------------------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//
	// ----------------------------------monitor------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------//
	
	
	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{

			// Skips null fixes and any fix that arrives after onDestroy has cleared mapView.
			if (location == null || mapView == null)
			{
				return;
			}

			// Accuracy comes from the fix's radius, while direction is a constant 100.
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(data);
			baiduMap.setMyLocationEnabled(false);
			// After this block runs, saveStore posts the device's position instead of the saved
			// store position, unless something calls the setters again.
			if (firstFix)
			{
				firstFix = false;
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 设置latitude
				MiaoMeterial.setLatitude(MiaoMeterial.this,
						location.getLatitude());
				// 设置longitude
				MiaoMeterial.setLongitude(MiaoMeterial.this,
						location.getLongitude());
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(latLng);
				baiduMap.animateMapStatus(update);
				// 加入一个marker
				OverlayOptions oo = new MarkerOptions().position(latLng)
						.icon(markerIcon).zIndex(9).draggable(true);
				locationMarker = (Marker) (baiduMap.addOverlay(oo));

				// The listener itself is passed, not the activity, and the drag listener can reach
				// the activity through getMeterial.
				baiduMap.setOnMarkerDragListener(new MarkerDragListener(this));
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0)
		{
		}
		
		private MiaoMeterial getOuterMeterial()
		{
			return MiaoMeterial.this;
		}
		
		/**
		 * Lets code that holds only the listener reach the enclosing activity.
		 */
		public static MiaoMeterial getMeterial(MyLocationListener listener)
		{
			return listener.getOuterMeterial();
		}
		

	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.meterial_ok:
				saveStore();
				break;
		}
	}
	
	@Override
	protected void onPause()
	{
		// Forwards the pause to the map view before the activity's own handling.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// 停止定位
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	
	
	/**
	 * This and the static methods below expose private fields to the marker and location listener
	 * classes, which get only an instance.
	 */
	public static Marker getLocationMarker(MiaoMeterial meterial)
	{
		return meterial.locationMarker;
	}
	
	public static Marker getStoreMarker(MiaoMeterial meterial)
	{
		return meterial.storeMarker;
	}
	
	public static void setLatitude(MiaoMeterial meterial,double latitude)
	{
		meterial.latitude = latitude;
	}
	
	public static void setLongitude(MiaoMeterial meterial,double longitude)
	{
		meterial.longitude = longitude;
	}
	
	public static void setInfoWindow(MiaoMeterial meterial,InfoWindow infoWindow)
	{
		meterial.infoWindow = infoWindow;
	}
	
	public static InfoWindow getInfoWindow(MiaoMeterial meterial)
	{
		return meterial.infoWindow;
	}
	
	public static String getStoreName(MiaoMeterial meterial)
	{
		return meterial.storeName;
	}

}
