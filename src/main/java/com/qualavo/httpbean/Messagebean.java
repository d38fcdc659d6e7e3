/*
 * Holds a status code, message and list of notices, each with ids, title, content, status, time,
 * the applying user's details and an integer type.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Messagebean {

	public int retcode;
	public String msg;
	public List<Data> data;

	
	
	public class Data{
	public String id;
	public String title;
	public String data_id;
	public String content;
	public String status;
	public String add_time;
	public String apply_avatar;
	public String apply_user_id;
	public String apply_user_name;
	public int type;
	}
}
