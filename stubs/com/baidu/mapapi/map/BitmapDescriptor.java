// Stand-in for the Baidu map SDK's BitmapDescriptor: a drawable resource used as a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
