/*
 * Write-only holder used for two request shapes: scenic marks set only senic_id and uid, while an
 * order also sets address, name, telephone, coupon_id and the product list. Fields never set stay
 * null.
 */
package com.qualavo.httpbean;

import com.qualavo.tourkit.model.ProductModel;

import java.util.List;

/**
 * Request body of collect / visited marks on a scenic area and of a product order.
 */
public class GoneSenicbean {
	private String senic_id;
	private String uid;
	private String address;
	private String name;
	private String telephone;
	private String coupon_id;
	/**
	 * The setter stores the caller's list itself, not a copy, so changes the caller makes to that
	 * list later show up here.
	 */
	private List<ProductModel> product;

	public void setSenic_id(String senic_id) {
		this.senic_id = senic_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setProduct(List<ProductModel> product) {
		this.product = product;
	}
}
