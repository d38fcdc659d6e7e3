/*
 * Holds a status code and a titled section listing scenic places by id, name, price and thumbnail.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Seniclistbean {

	public int retcode;
	public Data data;
	
	public class Data{
		public String subtitle;
		public String title;
		public List<Lists> lists;
	}
	
	public class Lists{
		public String senic_id;
		public String price;
		public String thumbnail;
		public String name;
	}
}
