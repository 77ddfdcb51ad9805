/*
 * Shows a map with the user's position and a store's position. initViews, reached from onCreate
 * through refreshDistance, reads the store coordinates, name and distance from intent extras, then
 * starts a LocationClient that delivers fixes to LocationReceiver. The receiver centres the map
 * and adds the user's marker on the first fix and adds the store marker on the next. After that,
 * fixes only update the location data. ShopMapMarkerClickListener receives this activity and
 * reaches the markers, store name and info window through the static accessors. Lifecycle
 * callbacks are forwarded to the MapView, and onDestroy stops location updates.
 */
package com.welvanix.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.baidu.mapapi.model.LatLng;
import com.welvanix.gold.R;

import unnamed.ShopMapMarkerClickListener;

public class ShopMap extends Activity implements View.OnClickListener {
	public ShopMap activity = null;
	public ImageButton backButton = null;

	public BaiduMap baiduMap;
	LocationClient locationClient;
	public LocationReceiver locationReceiver = new LocationReceiver();
	MapView mapView;
	BitmapDescriptor startIcon;
	/**
	 * Stays true until the receiver has handled its first non-null fix while the map view exists.
	 */
	boolean firstFix = true;
	private LatLng myLatLng = null;
	/**
	 * myMarker is set on the first fix and storeMarker on the second, so the static getters return
	 * null before then.
	 */
	private Marker myMarker;
	private Marker storeMarker = null;

	private String longitudeText, latitudeText, storeName, distanceValue;
	private InfoWindow infoWindow;

	/**
	 * startIcon1 draws the user's marker and endIcon1 the store's.
	 */
	BitmapDescriptor startIcon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	BitmapDescriptor endIcon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);
	private TextView distanceText = null;

	private MyLocationConfiguration.LocationMode locationMode;

	public static Marker getMyMarker(ShopMap activity) {
		return activity.myMarker;
	}

	public static Marker getStoreMarker(ShopMap activity) {
		return activity.storeMarker;
	}

	public static String getStoreName(ShopMap activity) {
		return activity.storeName;
	}

	public static void setInfoWindow(ShopMap activity, InfoWindow infoWindow) {
		activity.infoWindow = infoWindow;
	}

	public static InfoWindow getInfoWindow(ShopMap activity) {
		return activity.infoWindow;
	}

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.property_shop_map);

		activity = this;

		refreshDistance();

	}

	/**
	 * initViews must run before the text is set because it finds distanceText and reads storeName
	 * and distanceValue. If an extra is missing, string concatenation puts the word null into the
	 * label.
	 */
	public void refreshDistance() {
		initViews();
		distanceText.setText("当前小区距商家(" + storeName + ")" + distanceValue + "米");
	}

	public void initViews() {
		this.backButton = (ImageButton) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.distanceText = (TextView) findViewById(R.id.distance_text);

		// The extras arrive as strings; x and y are parsed to numbers only when the store marker
		// is placed.
		longitudeText = this.getIntent().getStringExtra("x");
		latitudeText = this.getIntent().getStringExtra("y");
		storeName = getIntent().getStringExtra("store_name");
		distanceValue = getIntent().getStringExtra("distance");

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		baiduMap.setMyLocationEnabled(true);

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationReceiver);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);

		// bd09ll asks the location SDK for Baidu's latitude/longitude coordinates, the system the
		// map overlays are placed in.
		option.setCoorType("bd09ll");

		// A scan span of 1000 ms asks for a fix about every second, so the receiver runs
		// repeatedly rather than once.
		option.setScanSpan(1000);

		locationClient.setLocOption(option);
		locationClient.start();

		baiduMap.setOnMarkerClickListener(new ShopMapMarkerClickListener(this));

	}

	@Override
	protected void onPause() {

		// The Baidu MapView has to be paused and resumed together with its activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Stopping the client first ends new fixes; setting mapView to null makes the receiver's
		// guard drop any callback that still arrives.
		locationClient.stop();

		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, and so are fixes that arrive after onDestroy has cleared
			// mapView.
			if (location != null && mapView != null) {

				MyLocationData locationData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locationData);

				baiduMap.setMyLocationEnabled(false);

				// The first fix centres the map on the user; the next fix places the store marker once.
				if (firstFix) {
					firstFix = false;
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());

					myLatLng = latLng;

					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(latLng);

					baiduMap.animateMapStatus(update);

					MarkerOptions markerOptions = new MarkerOptions()
							.position(latLng).icon(startIcon1).zIndex(9)
							.draggable(true);
					myMarker = (Marker) baiduMap.addOverlay(markerOptions);
				} else if (storeMarker == null) {
					// Example of the sequence: the first fix takes the if branch, the second
					// creates the store marker here, and from the third on neither branch runs
					// because storeMarker is set. A missing or non-numeric extra makes parseDouble
					// throw.
					LatLng latLng = new LatLng(Double.parseDouble(longitudeText),
							Double.parseDouble(latitudeText));
					MarkerOptions markerOptions = new MarkerOptions()
							.position(latLng).icon(endIcon1).zIndex(9)
							.draggable(true);
					storeMarker = (Marker) baiduMap.addOverlay(markerOptions);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
