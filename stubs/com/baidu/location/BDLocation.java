// Stand-in for the Baidu location SDK's BDLocation: one position fix.
package com.baidu.location;

/**
 * Keeps only latitude, longitude, radius and province, behind a package-private constructor;
 * Baidu's BDLocation also carries city, address and location type with their getters, which this
 * class lacks.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String province;

	BDLocation(double latitude, double longitude, float radius, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}
}
