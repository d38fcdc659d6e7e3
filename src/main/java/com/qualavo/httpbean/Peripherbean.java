/*
 * Holds a message, status code and two lists of nearby places, hotels and scenic spots.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Peripherbean {
	
	public String msg;
	public int retcode;
	public Data data;

	
	
	public class Data{
  public List<Hotel>hotel;
  public List<Senic>senic;
	}
	
	/**
	 * Hotel keeps its coordinates and distance as Strings, whereas Senic keeps distance as a float
	 * and coordinates as Strings.
	 */
	public class Hotel{
	public String hotel_id;
	public String latitude;
	public String image;
	public String name;
	public String distance;
	public String longitude;
	}
	public class Senic{
	public String senic_id;
	public float distance;
	public String latitude ;
	public String name;
	public int templete;
	public String thumbnail;
	public String longitude;
	}
}
