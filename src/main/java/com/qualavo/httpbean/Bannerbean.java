/*
 * Holds a list of banner entries, each with a name, path, link id, URL, title and two integer
 * codes, type and templete.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Bannerbean {

	public List<Data> data;
	

	
	public class Data{
	public String name;
	public String path;
	public int type;
	public String link_id;
	public int templete;
	public String url;
	public String senic_id;
	public String id;
	public String title;
	}
}
