/*
 * Mirrors the cart list reply, retcode plus a list of Data items, while the outer class's own
 * product fields with getters and setters let one cart item be built or read through this same
 * type. Data items and the outer fields carry the same five values but are separate and never
 * copied into each other.
 */
package com.qualavo.httpbean;

import java.util.List;

/**
 * Reply of the cart list; the outer class also reads one Gson-written cart item.
 */
public class GoodsCartbean {
	public int retcode;
	public List<Data> data;
	private int product_id;
	private String product_name;
	private int number;
	private float price;
	private String thumbnail;

	/**
	 * Data is a non-static inner class, so each instance belongs to an enclosing GoodsCartbean;
	 * creating one by hand needs outer.new Data().
	 */
	public class Data {
		public int product_id;
		public String product_name;
		public int number;
		public float price;
		public String thumbnail;

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
