/*
 * Write-only holder of a scenic area comment: description, scenic id, user id and a star rating,
 * all passed as strings.
 */
package com.qualavo.httpbean;

/**
 * Request body of a scenic area comment.
 */
public class SenicComment {
	private String description;
	private String senic_id;
	private String uid;
	private String star;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSenic_id(String senic_id) {
		this.senic_id = senic_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
