/*
 * Holds a status code and one user summary: names, avatar, level, point and counts of collections,
 * coupons, travels, comments and yue_ban entries, all as Strings.
 */
package com.qualavo.httpbean;

public class Userbean {
	public int retcode;
	public Data data;

	
	public class Data{
	public String yue_ban_number;
	public String username;
	public String nickname;
	public String avatar;
	public String collect_number;
	public String  coupon_number;
	public String travels_number;
	public String  point;
	public String comment_number;
	public String level;

}
}
