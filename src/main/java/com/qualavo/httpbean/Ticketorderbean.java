/*
 * Holds a ticket order made of ticket and coupon ids, a date, phone, user id, count and type, plus
 * a list of people with name and id_card.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Ticketorderbean {

	public String  ticket_id;
	public String coupon_id;
	public List<Peoples> peoples;
	public String come_date;
	public String telephone;
	public String uid;
	public String number;
	public String order_type;
	
	
	public class Peoples {
		public String name;
		public String id_card;
	}

}
