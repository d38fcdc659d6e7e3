package com.qualavo.httpbean;

import java.util.List;

/**
 * Reply of the coupon list; the same class is each coupon of data.
 */
public class CouponBean {
	private List<CouponBean> data;
	private String coupon_name;
	private String id;
	private String amount;
	private String status;
	private String use_date;
	private String use_type;

	public List<CouponBean> getData() {
		return data;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getUse_date() {
		return use_date;
	}

	public String getUse_type() {
		return use_type;
	}
}
