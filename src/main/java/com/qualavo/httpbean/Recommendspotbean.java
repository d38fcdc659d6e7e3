/*
 * Holds a status code and list of recommended spots, each with sound, id, name, descriptions and
 * thumbnail.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Recommendspotbean {

	public int retcode;
	public List<Data> data;
	
	
	public class Data{
	public String sound;
	public String spot_id;
	public String name;
	public String long_description;
	public String short_description;
	public String thumbnail;
	}
}
