/*
 * Holds a status code, message and list of nearby users with position, distance and profile
 * fields.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Nearbybean {
	
	public int retcode;
	public String msg;
	public List<Data> data;

	
	
	public class Data{
	public String user_name;
	/**
	 * Coordinates and distance are floats, while distance_km and distance_m are Strings.
	 */
	public float longitude;
	public float latitude;
	public String sign;
	public String distance_km;
	public String residence_add;
	public String avatar;
	public float distance;
	public String distance_m;
	public int uid;
	public int gender;
}
}
