/*
 * Marker click handler for the MiaoMeterial map. A click on the location marker or on the store
 * marker builds a button carrying the label, turns it into a bitmap info window at the marker's
 * position, stores that window on the screen and shows it. Other markers get no window.
 */
package unnamed;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.welvanix.gold.R;
import com.welvanix.miao.MiaoMeterial;

/**
 * Labels the located marker and the stored store marker with an info window.
 */
public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final MiaoMeterial meterial;

	public MarkerClickListener(MiaoMeterial meterial) {
		this.meterial = meterial;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String text = null;
		if (marker == MiaoMeterial.getLocationMarker(meterial)) {
			text = "百度定位";
		} else if (marker == MiaoMeterial.getStoreMarker(meterial)) {
			text = MiaoMeterial.getStoreName(meterial);
		}
		if (text != null) {
			// The button is never added to a layout; it is only drawn into a bitmap through
			// fromView.
			Button button = new Button(meterial.getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setText(text);
			// -100 is the vertical offset of the window from the marker's position.
			MiaoMeterial.setInfoWindow(meterial, new InfoWindow(
					BitmapDescriptorFactory.fromView(button), marker.getPosition(), -100, null));
			meterial.baiduMap.showInfoWindow(MiaoMeterial.getInfoWindow(meterial));
		}
		// Returns false for every marker, whether or not it got a label.
		return false;
	}
}
