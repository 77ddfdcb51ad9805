/*
 * Shows a label popup above whichever of the shop map's two known markers was tapped: the user's
 * location marker gets a fixed label, and the store marker gets the store's name. Each label is a
 * button turned into a bitmap, stored as the map screen's current info window, and then shown.
 */
package unnamed;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welvanix.gold.R;
import com.welvanix.shop.ShopMap;

public class ShopMapMarkerClickListener implements BaiduMap.OnMarkerClickListener{
	final ShopMap activity;
	public ShopMapMarkerClickListener(ShopMap activity){
		this.activity = activity;
	}
	
	public boolean onMarkerClick(Marker marker) {
		// Markers are compared by reference with the ones kept by the map screen, so any other
		// marker shows nothing.
		if(marker==ShopMap.getMyMarker(activity)){
			Button button = new Button(activity.getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setText("百度定位");
			LatLng ll = marker.getPosition();
			ShopMap.setInfoWindow(activity, 
					new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -100, null));
			activity.baiduMap.showInfoWindow(ShopMap.getInfoWindow(activity));
		}
		else if(marker == ShopMap.getStoreMarker(activity)){
			Button button = new Button(activity.getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setText(ShopMap.getStoreName(activity));
			LatLng ll = marker.getPosition();
			ShopMap.setInfoWindow(activity, 
					new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -100, null));
			activity.baiduMap.showInfoWindow(ShopMap.getInfoWindow(activity));
		}
		// false is returned for every marker, whether or not a window was shown.
		return false;
	}
}
