/*
 * Collects an order comment's content, order id, type, user id and star rating through setters;
 * with no getters, only reflection such as a JSON serializer reads the private fields.
 */
package com.qualavo.httpbean;

/**
 * Request body of an order comment.
 */
public class Commentbean {
	private String content;
	private String order_id;
	private String type;
	private String uid;
	/**
	 * The rating is a string like every other field, so any serializer sees text rather than a
	 * number.
	 */
	private String star;

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
