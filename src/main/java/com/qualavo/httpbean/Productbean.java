/*
 * Holds a message, a String status code and a list of products with price, fee, pictures,
 * descriptions, unit and category.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Productbean {
	
	public String msg;
	public String retcode;
	public List<Data> data;
	

	
	public class Data{
	
	/**
	 * price and fee are Strings, so sums need parsing.
	 */
	public String price;
	public String product_id;
	public String fee;
	public String image;
	public String thumbnail;
	public String long_description;
	public String cate_name;
	public String product_name;
	public String short_description;
	public String unit;
	public String cate_id;
	}
}
