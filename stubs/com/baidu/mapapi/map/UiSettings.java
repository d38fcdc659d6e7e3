// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture switch it is given.
package com.baidu.mapapi.map;

public class UiSettings {

	boolean allGesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
