/*
 * Drag handler for the MiaoMeterial map, which reaches the screen through its location listener.
 * Only the end of a drag acts: it copies the marker's final latitude and longitude onto the
 * screen. The start of a drag and the moves in between are ignored.
 */
package unnamed;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.welvanix.miao.MiaoMeterial;

/**
 * Dragging a marker moves the store position that saveStore posts.
 */
public class MarkerDragListener implements BaiduMap.OnMarkerDragListener {
	final MiaoMeterial.MyLocationListener listener;

	public MarkerDragListener(MiaoMeterial.MyLocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Only the drop point is stored, so an interrupted or partial drag leaves the saved
		// position unchanged until a drag ends.
		MiaoMeterial meterial = MiaoMeterial.MyLocationListener.getMeterial(listener);
		MiaoMeterial.setLatitude(meterial, marker.getPosition().latitude);
		MiaoMeterial.setLongitude(meterial, marker.getPosition().longitude);
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}
}
