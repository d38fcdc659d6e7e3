/*
 * Holds a login result: a String status code, a message, a user id and r_token.
 */
package com.qualavo.httpbean;

public class Loginbean {
	public String retcode;
	public String msg;
	public Data data;

	
	
	public class Data{
	public String user_id;
	public String r_token;

}
}
