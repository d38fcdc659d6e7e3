/*
 * Holds a status code, message and list of trip postings, each with user details, route, start
 * date, day counts and like, message and registration counts.
 */
package com.qualavo.httpbean;

import java.util.List;

public class DataListbean {
	
	public int retcode;
	public String msg;
	public List<Data> data;

	
	
	public class Data{
	public String user_name;
	/**
	 * gender and status are ints, while counts such as left_days and like_number are Strings.
	 */
	public int gender;
	public String residence_add;
	public String left_days;
	public String registration_number;
	public String yue_id;
	public String senic_name;
	public String like_number;
	public String avatar;
	public int status;
	public String user_id;
	public String total_days;
	public String message_number;
	public String start_address;
	public String end_address;
	public String start_date;
}
}
