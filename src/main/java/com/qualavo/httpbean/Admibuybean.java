/*
 * Holds a numeric status code and one result carrying an order id and price.
 */
package com.qualavo.httpbean;

public class Admibuybean {

	public int retcode;
	public Data data;
 
	
	
	public class Data{
		  public String order_id;
	    public String price  ;

	}
}
