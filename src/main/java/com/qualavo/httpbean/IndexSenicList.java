/*
 * Holds a home-page section with two String headings, zbt and fbt, and a list of scenic entries
 * with id, name, short title and thumbnail.
 */
package com.qualavo.httpbean;

import java.util.List;

public class IndexSenicList {

	public Data data;
	
	
	
	public class Data{
		public String zbt;
		public String  fbt;
		public List<Lists> lists;
	}
	
	public class Lists{

		public String senic_id;
		public int templete;
		public String short_title;
		public String name;
		public String thumbnail;
	}
}
