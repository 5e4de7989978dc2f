// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, info window and marker listener the
// app sets, so they can be read; map status changes are not drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> overlays = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions mo = (MarkerOptions) options;
		Marker marker = new Marker(mo.position);
		overlays.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/**
	 * Empty here; the SDK animates the map to the update.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
	}

	/**
	 * Empty here; the SDK moves the map at once.
	 */
	public void setMapStatus(MapStatusUpdate update) {
	}

	public List<Marker> getOverlays() {
		return overlays;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}
}
