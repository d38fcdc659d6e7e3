/*
 * Write-only holder of a feedback's content, mobile number and user id; with no getters, only
 * reflection reads the fields.
 */
package com.qualavo.httpbean;

/**
 * Request body of a feedback.
 */
public class FeedBack {
	private String content;
	private String mobile;
	private String uid;

	public void setContent(String content) {
		this.content = content;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
