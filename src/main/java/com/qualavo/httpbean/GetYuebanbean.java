/*
 * Holds one trip posting with a status code and message. The posting carries the poster's profile,
 * route and dates, and its counts, plus three nested lists for registered users, likers and
 * messages.
 */
package com.qualavo.httpbean;

import java.util.List;

public class GetYuebanbean {

	public int retcode;
	public String msg;
	public Data data;

	
	public class Data{
	public String user_name;
	public String like_number;
	public String is_reg;
	/**
	 * Reg_list_list and Like_list each hold only an avatar, so these two lists give user pictures
	 * and nothing else.
	 */
	public List<Reg_list_list> reg_list;
	public String description;
	public String senic_name;
	public List<Like_list> like_list;
	public String total_days;
	public String message_number;
	public String is_like;
	public String residence_add;
	public String avatar;
	public String registration_number;
	public List<Message_list> message_list;
	public String start_date;
	public int gender;
	public String left_days;
	public int status;
	public String end_city;
	public String start_city;
	}
	
	public class Reg_list_list{
		public String avatar;
	}
	public class Like_list{
		public String avatar;
	}
	public class Message_list{
		public String dateline;
		public String message;
		public String user_name;
		public String avatar;
		public int star;
	}
}
