/*
 * Holds a status code and one place's details as Strings: ticket, address, services, opening,
 * season, notice, traffic and telephone.
 */
package com.qualavo.httpbean;

public class Parmsbean {

	public int retcode;
	public Data data;
	
	
	
	
	public class Data{
		public String ticket;
		public String address;
		public String services;
		public String open;
		public String long_description;
		public String season;
		public String notice;
		public String traffic;
		public String telephone;
	}
}
