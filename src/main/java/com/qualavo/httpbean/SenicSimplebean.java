/*
 * Holds a status code and one scenic place's summary: name, image, address, description, opening,
 * start and end times, ticket, price and traffic.
 */
package com.qualavo.httpbean;

public class SenicSimplebean {

	public int retcode;
	public Data data;

	
	public class Data{
	public String end_time;
	public String short_description;
	public String address;
	public String senic_id;
	
	public String open;
	public String image;
	public String name;
	public String start_time;
	public String ticket;
	public String price;
	public String traffic;
	}
}
