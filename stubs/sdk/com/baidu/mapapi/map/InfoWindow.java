// Stand-in for the Baidu map SDK's InfoWindow: the view shown above a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;

	/**
	 * position and yOffset are dropped; the SDK places the window by them.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
