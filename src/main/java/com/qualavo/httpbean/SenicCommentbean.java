/*
 * Holds a status code and list of comments, each pairing the commenter's name, avatar and id with
 * text, date, an integer star count and the place's details.
 */
package com.qualavo.httpbean;

import java.util.List;

public class SenicCommentbean {

	public int retcode;
	public List<Data> data;
	
	
	public class Data{
	public String level_name;
	public String avatar;
	public String user_name;
	public String dateline;
	public String description;
	public String cate_name;
	public int stars;
	public String name;
	public String price;
	public String comment_id;
	public String senic_id;
	public String thumbnail;
	public String user_id;
	}
}
