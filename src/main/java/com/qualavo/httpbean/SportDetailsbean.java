/*
 * Holds a list of entries with titles, sound, map, image, level, price, and place and city ids,
 * with no status code field.
 */
package com.qualavo.httpbean;

import java.util.List;

public class SportDetailsbean {

	public List<Data> data;

	
	
	public class Data{
	public String  long_title;
	public String sound;
	public String  level;
	public String level_id;
	public String image;
	public String price;
	public String  name;
	public String map;
	public String senic_id;
	public String city_id;
	
	}
}
