/*
 * Holds a message, status code and one user profile with a float distance and a list of Travels.
 */
package com.qualavo.httpbean;

import java.util.List;

public class UserInfo {
	
	public String msg;
	public int retcode;
	public Data data;
	
	
	
	public class Data{

		public String user_name;
		public String gender;
		public String sign;
	    public String mobile;
		public float distance;
		public String residence_add;
	   public String avatar;
	   public List<Travels> travels;
	}
	
	/**
	 * Travels declares no members, so its list conveys only how many entries there are.
	 */
	public class Travels{
		
	}
}
