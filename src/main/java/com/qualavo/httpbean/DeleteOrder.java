/*
 * Holds an order's id, status, user id and type, and copies them into its inherited AjaxParams map
 * when genParams runs, so every setter must be called before genParams.
 */
package com.qualavo.httpbean;

import net.tsz.afinal.http.AjaxParams;

/**
 * Order refund (query parameters) and delete (Gson JSON body) request.
 */
public class DeleteOrder extends AjaxParams {
	private String order_id;
	private String status;
	private String uid;
	private String order_type;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	/**
	 * Reads the fields at call time, so a field set after this call reaches the map only if
	 * genParams is called again.
	 */
	public void genParams() {
		put("order_id", order_id);
		put("status", status);
		put("uid", uid);
		put("order_type", order_type);
	}
}
