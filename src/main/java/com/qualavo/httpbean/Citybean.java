/*
 * Holds a list of cities, each given by an id and name.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Citybean {

	public List<Data> data;
	
	public class Data{
		public String city_id;
		public String name;
	}
}
