package com.qualavo.tourkit.model;

/**
 * One product line of a product order.
 */
public class ProductModel {
	private String number;
	private String product_id;

	public void setNumber(String number) {
		this.number = number;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
