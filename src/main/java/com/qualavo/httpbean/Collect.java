package com.qualavo.httpbean;

/**
 * Request body of a collect removal and of the daily sign-in.
 */
public class Collect {
	private String senic_id;
	private String uid;

	public void setSenic_id(String senic_id) {
		this.senic_id = senic_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
