/*
 * Holds a String status code, a message and one profile whose fields, gender included, are all
 * Strings.
 */
package com.qualavo.httpbean;

public class UserInfobean {

	public Data data;
	public String retcode;
	public String msg;
	
	
	public class Data{
	public String gender;
	public String sign;
	public String user_name;
	public String residence_add;
	public String avatar;
	public String email;
	public String birthday;
	public String common_add;
	}
}
