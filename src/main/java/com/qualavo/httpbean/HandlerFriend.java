package com.qualavo.httpbean;

/**
 * Request body of a friend request answer (type "1" accept, "2" decline).
 */
public class HandlerFriend {
	private String apply_id;
	private String uid;
	private String type;

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(String type) {
		this.type = type;
	}
}
