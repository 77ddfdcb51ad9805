// Stand-in for the Baidu map SDK's Overlay: the common type of everything added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	Overlay() {
	}
}
