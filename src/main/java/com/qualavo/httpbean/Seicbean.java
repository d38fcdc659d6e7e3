/*
 * Holds a message, status code and list of scenic places with category, level, price, position,
 * counts and a nested Go_list of avatars.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Seicbean {

	public String msg;
	public int retcode;
	public List<Data> data;

	
	
	public class Data{



	/**
	 * latitude, longitude and distance are floats and senic_id is an int here, unlike the String
	 * senic_id in other holders.
	 */
	public String  name;
	public int active;
	public String level_name ;
	public float latitude;
	public int cate_id;
	public int templete;
	public String level_id;
	public String price ;
	public float longitude;
	public String  short_description;
	public String message_number;
	public String go_number;
	public int recommend;
	public String long_description;
	public String cate_name;
	public int senic_id;
	public float distance;
	public String thumbnail;
	public List<Go_list> go_list;

   
	}
	public class Go_list{
	
		public String avatar;
	}
}
