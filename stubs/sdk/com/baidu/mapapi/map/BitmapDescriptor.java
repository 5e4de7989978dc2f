// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker icon; nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/**
	 * Empty here; the SDK frees the icon's bitmap.
	 */
	public void recycle() {
	}
}
