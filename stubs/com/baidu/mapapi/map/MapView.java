// Stand-in for the Baidu map SDK's MapView: no tiles, markers laid out around the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The flag is ignored in this stub, while the Baidu SDK's MapView shows or hides its zoom
	 * buttons with it.
	 */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		removeAllViews();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		MapStatus status = map.getMapStatus();
		// pixels per degree of a 256 dp tile world at this zoom
		double scale = 256 * Math.pow(2, status.zoom) / 360 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getTag() instanceof Marker)) {
				continue;
			}
			LatLng p = ((Marker) child.getTag()).options.position;
			LatLng c = status.target != null ? status.target : p;
			int x = (int) ((right - left) / 2 + (p.longitude - c.longitude) * scale) - child.getMeasuredWidth() / 2;
			int y = (int) ((bottom - top) / 2 - (p.latitude - c.latitude) * scale) - child.getMeasuredHeight();
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
