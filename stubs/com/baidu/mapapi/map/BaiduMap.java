// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state and shows markers on its MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Markers are plain ImageView children of the MapView rather than being drawn on the map surface
 * as in Baidu's SDK: each shows its icon resource, carries the marker's title as content
 * description and the Marker as tag, and a click calls the marker listener.
 */
public class BaiduMap {

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(null, 12);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		// The only effect is recentring in FOLLOWING mode; no location dot is drawn, unlike
		// Baidu's map.
		if (myLocationEnabled && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		}
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		view.requestLayout();
	}

	/**
	 * The update is applied at once, with no animation.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Marker addOverlay(OverlayOptions options) {
		// The cast means any overlay other than a marker throws ClassCastException here, whereas
		// Baidu's map also accepts polylines, circles and other overlays.
		final Marker marker = new Marker((MarkerOptions) options);
		ImageView icon = new ImageView(view.getContext());
		icon.setImageResource(marker.options.icon.resourceId);
		icon.setContentDescription(marker.options.title);
		icon.setTag(marker);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					// The listener's boolean result is ignored.
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.addView(icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
