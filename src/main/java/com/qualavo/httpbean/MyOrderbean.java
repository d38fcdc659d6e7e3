/*
 * Holds a status code, message and list of orders. Each order carries place, contact, amount, date
 * and status fields, plus a nested List_info list of the products in it.
 */
package com.qualavo.httpbean;

import java.util.List;

public class MyOrderbean {

	public int retcode;
	public String msg;
	public List<Data> data;
	
	
	

	/**
	 * Amounts such as total_amount, total_price and total_fee are Strings, while star, status and
	 * type are ints.
	 */
	public class Data{

		public String senic_name;
		public String order_sn;
		public String ecc;
		public String total_amount;
	    public String come_date;
	    public String coupon_id;
		public String senic_address;
		public String description;
		public String telephone;
		public String address;
		public String total_price;
		public String number;
		public int star;
		public String order_id;
		public String name;
		public String dateline;
		public String total_fee;
		public List<List_info> list_info;
		public int status;
		public int type;
	}
	
	/**
	 * Each entry pairs a product with its price, count and a traveller's name and id_card.
	 */
	public class List_info{
		public String senic_address;
		public String come_date;
		public String product_name;
		public String product_id;
		public String number;
		public String price;
		public String thumbnail;
		public String sprice;
		public String id_card;
		public String name;
	}
}
