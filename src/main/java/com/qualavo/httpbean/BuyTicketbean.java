/*
 * Holds a ticket purchase screen's data: a list of ticket options plus one discount note, nested
 * under a single data field.
 */
package com.qualavo.httpbean;

import java.util.List;

public class BuyTicketbean {
	
	public Data data;

	
	
	public class Data{
		public List<Ticket> ticket;
		public Discount discount;
	}
	
	/**
	 * Every price and discount value here is a String, so any arithmetic on them needs parsing
	 * first.
	 */
	public class Ticket{
		public  String discount ;
	    public  String ticket_name;
	    public  String tips;
	    public  String  ticket_period;
	    public  String type;
	    public  String ticket_price;
	    public  String discount_price;
	    public  String ticket_yprice;
	    public  String ticket_id;
	}
	public class Discount{
		public String tips;
	}
}
