package com.qualavo.httpbean;

/**
 * Request body of a message on a travel companion post.
 */
public class YubanMessagebean {
	private String content;
	private String star;
	private String uid;
	private String yue_id;

	public void setContent(String content) {
		this.content = content;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setYue_id(String yue_id) {
		this.yue_id = yue_id;
	}
}
