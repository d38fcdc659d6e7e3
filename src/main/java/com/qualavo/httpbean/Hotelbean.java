/*
 * Holds a status code and one hotel's name, address, description and image.
 */
package com.qualavo.httpbean;

public class Hotelbean {
public int retcode;
public Data data;

public class Data{
	public String name;
	public String address;
	public String description;
	public String image;
}
}
