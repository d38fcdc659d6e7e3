/*
 * Holds a status code and list of postings, each with user name, avatar, place name, thumbnail and
 * an integer yue_id.
 */
package com.qualavo.httpbean;

import java.util.List;

public class YouListbean {
	public int retcode;
	public List<Data> data;

	
	
	public class Data{
	public String user_name;
	public String senic_thumbnail;
	public String senic_name;
	public String avatar;
	public int yue_id;
}
}
