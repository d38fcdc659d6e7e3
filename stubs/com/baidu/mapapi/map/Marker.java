// Stand-in for the Baidu map SDK's Marker: a marker placed on the map from its MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

	final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}
}
