/*
 * Mirrors a travel note list reply: retcode plus a list of Data entries whose public string fields
 * are read directly, with no getters.
 */
package com.qualavo.httpbean;

import java.util.List;

/**
 * Reply of the travel note lists.
 */
public class Recommendtravelbean {
	public int retcode;
	public List<Data> data;

	/**
	 * Non-static inner class, so an instance needs an enclosing Recommendtravelbean; every value,
	 * counts and money included, is kept as a string.
	 */
	public class Data {
		public String travels_id;
		public String avatar;
		public String average_money;
		public String dateline;
		public String description;
		public String image;
		public String head_image;
		public String senic_image;
		public String like_number;
		public String peoples;
		public String times;
		public String title;
		public String user_name;
		public String month;
	}
}
