// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, map status, info window and marker
// listener the app sets, so they can be read.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> overlays = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private LatLng target;
	private float zoom;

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

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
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

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
