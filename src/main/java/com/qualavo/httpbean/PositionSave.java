/*
 * Write-only holder of a position upload; latitude and longitude are strings, so their format is
 * whatever the caller passes in.
 */
package com.qualavo.httpbean;

/**
 * Request body of the user position upload.
 */
public class PositionSave {
	private String latitude;
	private String longitude;
	private String uid;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
