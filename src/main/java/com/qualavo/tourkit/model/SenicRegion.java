/*
 * Fields of one region, plus its distance from the last saved location.
 */
package com.qualavo.tourkit.model;

import android.content.Context;

import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;

public class SenicRegion {
	public String id;
	public String name;
	public String subtitle;
	public int type;
	public String level;
	public String address;
	public String guidemap;
	public double longitude;
	public double latitude;
	public double altitude;
	public String thumbnail;
	public String picture;
	public String sound;
	public double price;
	public String telephone;
	public String short_description;
	public String long_description;
	
	/**
	 * Pairs element 1 of the saved position with latitude and element 0 with longitude, then
	 * truncates the result toward zero to an int.
	 */
	public int getDistance(Context context) {
		float[] loc = TKSharedPrefrencedTool.getInstance(context).getLastLocationPosition();
		return (int)TourKitUtil.getDistance(loc[1], latitude, loc[0], longitude);
	}		
}
