/*
 * Holds a message, status code and list of friends, each with name, id and avatar.
 */
package com.qualavo.httpbean;

import java.util.List;

public class MyFriend {
	public String msg;
	public int retcode;
	public List<Data> data;
	public class Data {
		public String user_name;
		public String user_id;
		public String avatar;
	}
}
