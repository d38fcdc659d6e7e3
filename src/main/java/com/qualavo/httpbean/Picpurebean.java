/*
 * Holds a status code and list of images, each with an id.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Picpurebean {

	public int retcode;
	public List<Data> data;

	
	
	public class Data{
	public String image;
	public String id;
	}
}
