/*
 * Holds a status code, message and list of ticket places with name, price, level, address and
 * thumbnail.
 */
package com.qualavo.httpbean;

import java.util.List;

public class TicketListbean {
	
	public int retcode;
	public String msg;
	public List<Data> data;

	
	public class Data{
	public String name;
	public String price;
	public String level_id;
	public String level_name;
	public String senic_id;
	public String address;
	public String thumbnail;
	}

}
