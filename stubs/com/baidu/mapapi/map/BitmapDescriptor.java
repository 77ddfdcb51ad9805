// Stand-in for the Baidu map SDK's BitmapDescriptor: an opaque image handle that remembers its source.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
