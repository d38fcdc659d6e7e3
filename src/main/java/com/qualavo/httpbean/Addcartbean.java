package com.qualavo.httpbean;

/**
 * Request body of adding a product to the cart.
 */
public class Addcartbean {
	private String product_id;
	private String uid;

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
